/*
 * Holds the recharge price options and an untyped list of past recharges.
 */
package com.welrovia.wawaji.data.bean

data class RechargeInfo(
    val recharge_price_ways: List<RechargePriceWay>,
    val had_recharge_list: List<Any>,
)
