/*
 * One payment option; every field has a default, so it can be built with no arguments, leaving h5
 * and app null.
 */
package com.welrovia.wawaji.shared.data.bean

data class ConfigPayItem(
    val payName: String = "", // 支付名称
    val payValue: String = "", // 支付标识符
    val icon: String? = null, // 支付图标
    val url: String? = null, // 跳转地址
    val show: Boolean = false,
    val h5: Boolean? = null,
    val app: Boolean? = null,
    val adminUse: Boolean = false
)
