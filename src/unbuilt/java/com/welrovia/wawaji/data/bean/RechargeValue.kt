/*
 * Recharge amounts are kept as strings, including the give and first-give prices, with sort and
 * status.
 */
package com.welrovia.wawaji.data.bean

data class RechargeValue(
    val give_price: String,
    val price: String,
    val id: Int,
    val sort: Int,
    val first_give_price: String,
    val status: Int,
)
