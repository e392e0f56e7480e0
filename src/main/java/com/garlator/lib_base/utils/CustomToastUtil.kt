/*
 * Shows a short, centered toast with a custom view holding an icon and the message. The success
 * and error variants differ only in the icon.
 */
package com.garlator.lib_base.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.garlator.lib_base.R

/**
 * 带成功 / 失败图标的居中 Toast
 */
object CustomToastUtil {

    fun showSuccess(context: Context, msg: String) {
        show(context, msg, R.drawable.ic_success)
    }

    fun showError(context: Context, msg: String) {
        show(context, msg, R.drawable.ic_error)
    }

    @Suppress("DEPRECATION")
    private fun show(context: Context, msg: String, iconRes: Int) {
        // Inflated without a parent, since the view is handed to the toast rather than attached.
        val view = LayoutInflater.from(context).inflate(R.layout.custom_toast_layout, null)
        view.findViewById<ImageView>(R.id.ivIcon).setImageResource(iconRes)
        view.findViewById<TextView>(R.id.tvMessage).text = msg
        // Built on the application context, so the toast is not bound to the caller's activity.
        // The custom view goes through the deprecated view setter.
        Toast(context.applicationContext).apply {
            this.view = view
            duration = Toast.LENGTH_SHORT
            setGravity(Gravity.CENTER, 0, 0)
        }.show()
    }
}
