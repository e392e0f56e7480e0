/*
 * Plain, non-Parcelable pair of a payment type and its payment link.
 */
package com.welrovia.wawaji.shared.data.bean

data class WechatPayResponse(
    val type: String,  // 支付类型
    val url: String  // 微信支付链接
)
