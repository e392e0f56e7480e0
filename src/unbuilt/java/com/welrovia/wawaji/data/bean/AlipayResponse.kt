/*
 * Pairs a response type string with its Alipay redirect data.
 */
package com.welrovia.wawaji.data.bean

data class AlipayResponse(
    val type: String, val data: AlipayData
)
