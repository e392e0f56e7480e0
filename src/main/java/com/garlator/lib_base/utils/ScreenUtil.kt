/*
 * Converts dp to pixels with the screen density, rounding half up: 10 dp at density 2.75 gives 28.
 */
package com.garlator.lib_base.utils

import android.content.Context

object ScreenUtil {

    fun dp2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
