/*
 * Wraps the redirect URL that an Alipay response carries.
 */
package com.welrovia.wawaji.shared.data.bean

data class AlipayData(val redirectUrl: String)
