/*
 * One named recharge option group wrapping a single RechargeValue, with sort and status.
 */
package com.welrovia.wawaji.data.bean

data class RechargePriceWay(
    val id: Int,
    val groupName: String,
    val value: RechargeValue,
    val sort: Int,
    val status: Int,
)
