/*
 * Holds payment settings: visibility flags defaulting to false, three BigDecimal amounts, the Int
 * randomEnable, a price string and pay items defaulting to empty.
 */
package com.welrovia.wawaji.shared.data.bean

import java.math.BigDecimal

data class ConfigInfo(
    val aliPayShow: Boolean = false,
    val wxPayShow: Boolean = false,
    val adminUse: Boolean = false,
    val mitigateAmount: BigDecimal,
    val randomStartAmount: BigDecimal,
    val randomEndAmount: BigDecimal,
    val randomEnable: Int,
    val actualPrice: String,
    val itemList: List<ConfigPayItem> = emptyList()
)
