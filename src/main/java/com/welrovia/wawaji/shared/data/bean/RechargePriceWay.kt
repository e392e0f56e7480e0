/*
 * Wraps one RechargeValue with an integer id, sort and status, plus groupName.
 */
package com.welrovia.wawaji.shared.data.bean

data class RechargePriceWay(
    val id : Int,
    val groupName : String,
    val value : RechargeValue,
    val sort : Int,
    val status : Int
)
