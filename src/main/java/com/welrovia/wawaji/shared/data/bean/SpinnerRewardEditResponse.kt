/*
 * Result of a spinner reward edit: status and popup flags kept as raw integers, tip text and
 * products.
 */
package com.welrovia.wawaji.shared.data.bean

data class SpinnerRewardEditResponse(
    val editStatus: Int,
    val showPop: Int,
    val showTip: String,
    val spinnerProductList: List<EditHistoryProduct>,
)
