/*
 * Holds a product id, count and Double giveIntegral; cover and title are nullable.
 */
package com.welrovia.wawaji.shared.data.bean

data class RewardItem(
    val giveIntegral : Double,
    val num : Int,
    val productCover : String?,
    val productId : Int,
    val productTitle : String?,
)
