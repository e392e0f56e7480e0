/*
 * Result of choosing a position; all four fields are non-null integers.
 */
package com.welrovia.wawaji.shared.data.bean

data class MatchSelectPositionResponse(
    val position: Int,
    val positionStatus: Int,
    val selectRewardNum: Int,
    val isMatchEnd: Int
)
