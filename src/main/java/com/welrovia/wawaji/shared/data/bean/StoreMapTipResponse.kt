/*
 * Holds two optional tip texts, both nullable and null by default.
 */
package com.welrovia.wawaji.shared.data.bean

data class StoreMapTipResponse(
    val clockInTip: String? = null,
    val receiveRewardTip: String? = null
)
