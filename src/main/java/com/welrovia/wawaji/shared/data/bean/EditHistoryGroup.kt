/*
 * Groups EditHistoryProduct entries under a single createTime string.
 */
package com.welrovia.wawaji.shared.data.bean

data class EditHistoryGroup(
    val createTime: String,
    val spinnerProductList: List<EditHistoryProduct>
)
