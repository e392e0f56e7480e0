/*
 * One reward setting, pairing a point value with a product id.
 */
package com.welrovia.wawaji.shared.data.bean

data class SpinnerRewardSetItem(
    val rewardPoint: Int,
    val rewardProductId: Int,
)
