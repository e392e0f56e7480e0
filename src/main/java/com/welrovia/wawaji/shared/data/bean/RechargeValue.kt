/*
 * Prices are kept as strings, and cardList defaults to empty when the constructor call omits it.
 */
package com.welrovia.wawaji.shared.data.bean

data class RechargeValue(
    val give_price : String,
    val price : String,
    val actualPrice : String,
    val id : Int,
    val sort : Int,
    val first_give_price : String,
    val status : Int,
    val cardList : List<RechargeCard> = listOf()
)
