/*
 * Delegates to ScreenUtil, so both conversions always agree.
 */
package com.garlator.lib_base.utils

import android.content.Context

object DensityUtil {

    fun dp2px(context: Context, dp: Float): Int = ScreenUtil.dp2px(context, dp)
}
