/*
 * Immutable record of one product, with an integer product id and string fields.
 */
package com.welrovia.wawaji.shared.data.bean

data class EditHistoryProduct(
    val gainPercent: String, val image: String, val productId: Int,
    val sinnerNo: String, val storeName: String, val subIntegral: String
)
