/*
 * Shows system toasts, either short at the default position or short or long centered. A null
 * message is shown as an empty string.
 */
package com.garlator.lib_base.utils

import android.content.Context
import android.view.Gravity
import android.widget.Toast

/**
 * 系统 Toast
 */
object ToastUtil {

    fun showShort(context: Context, msg: String?) {
        Toast.makeText(context, msg ?: "", Toast.LENGTH_SHORT).show()
    }

    fun showShortInCenter(context: Context, msg: String?) {
        show(context, msg, Toast.LENGTH_SHORT)
    }

    fun showLongInCenter(context: Context, msg: String?) {
        show(context, msg, Toast.LENGTH_LONG)
    }

    private fun show(context: Context, msg: String?, duration: Int) {
        Toast.makeText(context, msg ?: "", duration).apply {
            // Gravity CENTER with zero offsets puts the toast in the middle of the screen.
            setGravity(Gravity.CENTER, 0, 0)
        }.show()
    }
}
