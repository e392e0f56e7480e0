/*
 * Immutable recharge card data; price is kept as a String.
 */
package com.welrovia.wawaji.shared.data.bean

data class RechargeCard(
    val bgPic: String,
    val price: String,
    val unit: String
)
