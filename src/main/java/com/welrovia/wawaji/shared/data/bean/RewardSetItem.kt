/*
 * Pairs positionNo with positionStatus; equality and hashCode compare both integers.
 */
package com.welrovia.wawaji.shared.data.bean

data class RewardSetItem(
    val positionNo : Int,
    val positionStatus : Int
)
