/*
 * Request body that pairs one room id with the reward settings to apply.
 */
package com.welrovia.wawaji.shared.data.bean

data class SpinnerRewardEditRequest(
    val roomId: Long,
    val rewardSetList: List<SpinnerRewardSetItem>,
)
