/*
 * Formats epoch milliseconds in the device's default time zone, using a new formatter on every
 * call.
 */
package com.garlator.lib_base.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {

    /** 毫秒时间戳 -> "yyyy-MM-dd HH:mm:ss" */
    fun getLongDateStr(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(millis))
}
