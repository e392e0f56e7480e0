/*
 * Holds two string fields, type and url, of a payment response.
 */
package com.welrovia.wawaji.data.bean

data class WechatPayResponse (
    val type: String,
    val url: String
)
