/*
 * Shows an update prompt with a message, a confirm button that then displays download progress,
 * and an optional cancel button. With forceUpdate, the dialog cannot be cancelled by the back key
 * or an outside touch and has no cancel button. The caller starts the update in onConfirm and
 * feeds percentages to updateProgress, which closes the dialog at 100.
 */
package com.welrovia.wawaji.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garlator.wanandroid.R

class UpdateConfirmDialog(
    context: Context,
    private val message: String,
    private val forceUpdate: Boolean,
    private val onConfirm: () -> Unit,
    private val onCancel: (() -> Unit)? = null
) : Dialog(context) {

    private var btnConfirm: TextView? = null
    private var isDownloading = false
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update_confirm)

        // 设置全屏宽度，高度自适应
        window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        }

        // 设置提示消息
        findViewById<TextView>(R.id.tvMessage)?.text = message

        // 强制更新时不能取消
        setCancelable(!forceUpdate)

        // 确定按钮
        btnConfirm = findViewById(R.id.btnConfirm)
        btnConfirm?.setOnClickListener {
            // Disabled before onConfirm so repeated taps do not start a second run; only
            // updateProgress at 100 or more enables it again.
            btnConfirm?.isEnabled = false
            onConfirm()
        }

        val btnCancel = findViewById<ImageView>(R.id.btnCancel)
        if (forceUpdate) {
            // 强制升级时隐藏取消按钮
            btnCancel?.visibility = View.GONE
        } else {
            btnCancel?.setOnClickListener {
                // Dismisses first, then runs onCancel if one was given.
                dismiss()
                onCancel?.invoke()
            }
        }
    }

    fun updateProgress(progress: Int) {
        btnConfirm?.text = "$progress%"
        // For example, 42 shows "42%"; any value of 100 or more replaces the text, re-enables the
        // button and closes the dialog.
        if (progress >= 100) {
            btnConfirm?.text = "打开程序"
            btnConfirm?.isEnabled = true
            isDownloading = false
            dismiss() // 下载完成关闭弹窗
        }
    }
}
