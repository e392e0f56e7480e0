/*
 * Carries a list of reward-set items, two nullable counts and a userId that, unlike the other
 * fields, can be reassigned.
 */
package com.welrovia.wawaji.shared.data.bean

data class RewardSetResponse(
    val positionDTOList: List<RewardSetItem>?,
    val waitSelectNum: Int?,
    val matchLuckSelectWinNum: Int?,
    var userId: String
)
