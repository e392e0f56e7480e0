/*
 * Shows an update prompt whose confirm button starts the update and then shows download progress.
 * The caller feeds progress through updateProgress and the dialog dismisses itself at 100. A
 * forced update hides the cancel button and blocks cancelling with back or an outside tap.
 */
package com.welrovia.wawaji.feature.main.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welrovia.wawaji.R

/**
 * 更新确认对话框
 */
class UpdateConfirmDialog(
    context: Context,
    private val message: String,
    private val forceUpdate: Boolean,
    private val onConfirm: () -> Unit,
    private val onCancel: (() -> Unit)? = null
) : Dialog(context) {

    private var btnConfirm: TextView? = null
    private var isDownloading: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update_confirm)

        // Cancelling by back or outside tap is allowed only when the update is optional.
        setCancelable(!forceUpdate)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // 设置消息
        findViewById<TextView>(R.id.tvMessage)?.text = message

        // 确认按钮
        btnConfirm = findViewById<TextView>(R.id.btnConfirm)
        btnConfirm?.setOnClickListener {
            // The button is disabled before onConfirm runs so repeated taps cannot start a second
            // update.
            btnConfirm?.isEnabled = false
            onConfirm()
        }

        // 取消按钮
        findViewById<ImageView>(R.id.btnCancel)?.apply {
            if (forceUpdate) {
                visibility = View.GONE
            } else {
                setOnClickListener {
                    dismiss()
                    onCancel?.invoke()
                }
            }
        }
    }

    /**
     * Does nothing before onCreate, since btnConfirm is still null then. For example, 42 shows
     * "42%", while 100 or more shows the finished label, re-enables the button and dismisses.
     */
    fun updateProgress(progress: Int) {
        btnConfirm?.text = "$progress%"
        if (progress >= 100) {
            // 下载完成
            btnConfirm?.text = "打开程序"
            // 设置回点击状态
            btnConfirm?.isEnabled = true
            // 重置下载状态
            isDownloading = false
            // 关闭对话框
            dismiss()
        }
    }
}
