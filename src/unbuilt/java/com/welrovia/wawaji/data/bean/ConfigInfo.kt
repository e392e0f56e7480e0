/*
 * Carries flags for whether the Alipay and WeChat Pay options show.
 */
package com.welrovia.wawaji.data.bean

class ConfigInfo(val aliPayShow: Boolean, val wxPayShow: Boolean)
