/*
 * Holds the redirect URL carried by an Alipay payment response.
 */
package com.welrovia.wawaji.data.bean

data class AlipayData(
    val redirectUrl: String
)
