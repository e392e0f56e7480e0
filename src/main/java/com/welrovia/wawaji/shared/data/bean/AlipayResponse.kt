/*
 * Pairs a type string with the AlipayData that holds its redirect URL.
 */
package com.welrovia.wawaji.shared.data.bean

data class AlipayResponse(
    val type: String,
    val data: AlipayData
)
