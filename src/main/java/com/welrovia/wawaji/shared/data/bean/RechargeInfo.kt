/*
 * Immutable holder for a RechargePriceWay list and an untyped List<Any>.
 */
package com.welrovia.wawaji.shared.data.bean

data class RechargeInfo(
    val recharge_price_ways: List<RechargePriceWay>,
    val had_recharge_list: List<Any>
)
