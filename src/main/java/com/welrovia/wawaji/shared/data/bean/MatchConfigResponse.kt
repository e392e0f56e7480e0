/*
 * Immutable record of three integer settings for a match configuration.
 */
package com.welrovia.wawaji.shared.data.bean

data class MatchConfigResponse(
    val positionNum: Int,
    val matchRewardPositionNum: Int,
    val targetPlayerNo: Int
)
