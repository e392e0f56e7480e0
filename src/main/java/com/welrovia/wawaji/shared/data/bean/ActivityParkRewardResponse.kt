/*
 * Pairs a reward count with a reward list that may be null.
 */
package com.welrovia.wawaji.shared.data.bean

data class ActivityParkRewardResponse(
    val num: Int,
    val rewardList: List<RewardItem>?
)
