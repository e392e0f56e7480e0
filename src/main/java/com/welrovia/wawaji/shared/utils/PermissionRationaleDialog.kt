/*
 * Shows a non-cancellable two-button permission rationale dialog with styled text and red
 * keywords. show builds an AlertDialog in CustomAlertDialogTheme with a highlighted message, shows
 * it, then restyles the title, message and buttons. Any exception while building or showing falls
 * back to a plain dialog with the same texts and callbacks. Each button dismisses the dialog and
 * then runs its callback, and because back presses and outside taps are disabled, onConfirm and
 * onCancel run only from the buttons.
 */
package com.welrovia.wawaji.shared.utils

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.Button
import android.widget.TextView
import com.welrovia.wawaji.R

/**
 * 系统风格的权限说明弹窗
 */
object PermissionRationaleDialog {
    
    /**
     * 显示系统风格的权限说明弹窗
     * @param context 上下文
     * @param title 标题（如："需要录音权限"）
     * @param message 说明内容（包含使用场景和权限必要性）
     * @param confirmText 确认按钮文本（默认："确定"）
     * @param cancelText 取消按钮文本（默认："取消"）
     * @param onConfirm 确认回调
     * @param onCancel 取消回调
     */
    fun show(
        context: Context,
        title: String,
        message: String,
        confirmText: String = "确定",
        cancelText: String = "取消",
        onConfirm: () -> Unit,
        onCancel: () -> Unit = {}
    ) {
        // Failures from the builder, theme lookup or show() land in the catch below, while styling
        // errors are caught inside customizeDialog.
        try {
            // 创建AlertDialog，使用自定义主题
            val dialog = AlertDialog.Builder(context, R.style.CustomAlertDialogTheme)
                .setTitle(title)
                .setMessage(formatMessage(message))
                .setPositiveButton(confirmText) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    onConfirm()
                }
                .setNegativeButton(cancelText) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    onCancel()
                }
                .setCancelable(false)
                .create()
            
            // 显示Dialog后再自定义样式
            dialog.show()
            
            // 应用自定义样式
            customizeDialog(dialog, title, message)
        } catch (e: Exception) {
            // The fallback drops the theme, keyword colors and restyling but keeps the texts and
            // both callbacks.
            e.printStackTrace()
            // 如果出错，使用系统默认样式
            showSimpleDialog(context, title, message, confirmText, cancelText, onConfirm, onCancel)
        }
    }
    
    /**
     * 格式化消息内容，添加颜色
     */
    private fun formatMessage(message: String): SpannableString {
        val spannableString = SpannableString(message)
        
        // 关键词高亮
        val highlightWords = listOf("录音权限", "语音功能", "权限用途", "语音互动")
        
        for (word in highlightWords) {
            // indexOf finds only the first occurrence, so a keyword repeated in the message is
            // colored once, and a missing keyword adds no span.
            val start = message.indexOf(word)
            if (start != -1) {
                // For example, a four-character keyword at index 5 is colored over [5, 9), and
                // EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge uncolored.
                val end = start + word.length
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF4444")),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        
        return spannableString
    }
    
    /**
     * 自定义Dialog样式
     */
    private fun customizeDialog(dialog: AlertDialog, title: String, message: String) {
        try {
            // 增加标题的大小和颜色
            val dialogTitleId = android.R.id.title
            // The dialog's views and buttons exist only after show(), which is why styling runs
            // afterwards, and each lookup is null-checked in case the layout lacks that id.
            val titleView = dialog.findViewById<TextView>(dialogTitleId)
            if (titleView != null) {
                titleView.textSize = 18f
                titleView.setTextColor(Color.parseColor("#333333"))
                // Padding values are raw pixels, not dp, so their visual size changes with screen
                // density.
                titleView.setPadding(48, 32, 48, 16)
            }
            
            // 增加消息文本的颜色和大小
            val dialogMessageId = android.R.id.message
            val messageView = dialog.findViewById<TextView>(dialogMessageId)
            if (messageView != null) {
                messageView.textSize = 14f
                messageView.setTextColor(Color.parseColor("#666666"))
                messageView.setPadding(48, 0, 48, 32)
            }
            
            // 自定义按钮颜色
            val positiveButton: Button? = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton?.apply {
                setTextColor(Color.parseColor("#FF4444"))
                textSize = 16f
            }
            
            val negativeButton: Button? = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            negativeButton?.apply {
                setTextColor(Color.parseColor("#999999"))
                textSize = 16f
            }
        } catch (e: Exception) {
            // Styling errors are only logged, and the dialog stays on screen with whatever styles
            // were already applied.
            e.printStackTrace()
        }
    }

    /**
     * 简单对话框（降级方案）
     */
    private fun showSimpleDialog(
        context: Context,
        title: String,
        message: String,
        confirmText: String,
        cancelText: String,
        onConfirm: () -> Unit,
        onCancel: () -> Unit
    ) {
        // Uses the default theme and the plain message string, without the keyword spans.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(confirmText) { dialog, _ ->
                dialog.dismiss()
                onConfirm()
            }
            .setNegativeButton(cancelText) { dialog, _ ->
                dialog.dismiss()
                onCancel()
            }
            .setCancelable(false)
            .show()
    }
}
