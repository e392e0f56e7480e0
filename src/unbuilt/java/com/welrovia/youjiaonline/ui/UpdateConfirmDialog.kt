/*
 * Shows an update prompt built from dialog_update_confirm, with the version in the title, the
 * given message, and confirm and cancel buttons. When forceUpdate is true, the dialog cannot be
 * cancelled and the cancel button is hidden, so confirm is the only button left; otherwise cancel
 * dismisses the dialog and calls the optional onCancel.
 */
package com.welrovia.youjiaonline.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.garlator.wanandroid.R

/**
 * 版本更新确认弹窗
 */
class UpdateConfirmDialog(
    context: Context,
    private val version: String,
    private val message: String,
    private val forceUpdate: Boolean,
    private val onConfirm: () -> Unit,
    private val onCancel: (() -> Unit)? = null
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update_confirm)

        // 设置窗口大小和背景
        setCancelable(!forceUpdate)
        // Width is 90% of the screen width, e.g. 1080 px gives 972 px; height wraps the content.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * 0.9).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // 设置标题
        findViewById<TextView>(R.id.tvTitle)?.text = "发现新版本 v$version"

        // 设置更新内容
        findViewById<TextView>(R.id.tvMessage)?.text = message

        // 设置按钮
        findViewById<Button>(R.id.btnConfirm)?.setOnClickListener {
            // Dismisses first, so onConfirm runs after the dialog is closed.
            dismiss()
            onConfirm()
        }

        val btnCancel = findViewById<Button>(R.id.btnCancel)
        if (forceUpdate) {
            // 强制更新时隐藏取消按钮
            btnCancel?.visibility = View.GONE
        } else {
            btnCancel?.setOnClickListener {
                dismiss()
                onCancel?.invoke()
            }
        }
    }
}
