/*
 * Builds a reusable modal dialog from a DialogConfig, showing a message and up to two buttons,
 * with custom scale-and-fade animations on show and dismiss. onCreate inflates the layout, then
 * setupViews fills or hides views from the config, and setupListeners wires the buttons to their
 * callbacks. onStart plays the entry animation on the window's content container, and the
 * overridden dismiss plays an exit animation before the real dismissal. The flags
 * hasShownAnimation and isDismissing tie these together, so each show gets one entry animation and
 * overlapping dismiss calls collapse into one.
 */
package com.welrovia.wawaji.shared.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import com.welrovia.wawaji.R

/**
 * 通用弹窗类
 * 提供可扩展、可复用的弹窗功能
 */
class CommonDialog(
    context: Context,
    private val config: DialogConfig
) : Dialog(context) {

    /**
     * 弹窗配置
     */
    data class DialogConfig(
        val message: String? = null,
        val leftButtonText: String? = null,
        val rightButtonText: String? = null,
        val cancelable: Boolean = true,
        val autoDismiss: Boolean = true,
        val onLeftClick: (() -> Unit)? = null,
        val onRightClick: (() -> Unit)? = null
    )

    /**
     * Set on the first onStart after a show and cleared only when the real dismissal finishes, so
     * later onStart calls while the dialog is still up do not restart the entry animation.
     */
    private var hasShownAnimation = false
    /**
     * True from the first dismiss call until super.dismiss has run, a span that covers the 200 ms
     * exit animation.
     */
    private var isDismissing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupViews and setupListeners, because both look up views
        // by id and would get null otherwise.
        setContentView(R.layout.dialog_common)

        // 设置弹窗属性
        setCancelable(config.cancelable)
        window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        
        // 设置背景透明
        window?.setBackgroundDrawable(
            ColorDrawable(android.graphics.Color.TRANSPARENT)
        )

        // Views are filled before listeners are attached; both steps look up the same ids and skip
        // any lookup that returns null instead of failing.
        setupViews()
        setupListeners()
    }

    /**
     * 设置视图
     */
    private fun setupViews() {
        // 设置消息文本
        val messageTextView = findViewById<TextView>(R.id.tvMessage)
        // A null message hides the text view with GONE, so it takes no space; an empty string
        // still counts as a message and stays visible.
        if (config.message != null && messageTextView != null) {
            messageTextView.text = config.message
            messageTextView.visibility = View.VISIBLE
        } else {
            messageTextView?.visibility = View.GONE
        }

        // 设置左侧按钮（取消）
        val cancelButton = findViewById<TextView>(R.id.btnCancel)
        // When only one button has text, the code below widens that button to MATCH_PARENT by
        // editing its existing layout params; with both or neither set, the widths from the layout
        // are kept.
        if (config.leftButtonText != null && cancelButton != null) {
            cancelButton.text = config.leftButtonText
            cancelButton.visibility = View.VISIBLE
        } else {
            cancelButton?.visibility = View.GONE
        }

        // 设置右侧按钮（确定）
        val confirmButton = findViewById<TextView>(R.id.btnConfirm)
        if (config.rightButtonText != null && confirmButton != null) {
            confirmButton.text = config.rightButtonText
            confirmButton.visibility = View.VISIBLE
        } else {
            confirmButton?.visibility = View.GONE
        }

        // 处理按钮布局
        if (config.leftButtonText == null && config.rightButtonText != null) {
            // 只有右侧按钮，让它占满
            confirmButton?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else if (config.leftButtonText != null && config.rightButtonText == null) {
            // 只有左侧按钮，让它占满
            cancelButton?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * 设置监听器
     */
    private fun setupListeners() {
        // 左侧按钮点击
        val cancelButton = findViewById<TextView>(R.id.btnCancel)
        // The callback runs first and the dialog closes afterwards; with autoDismiss false the
        // dialog stays open and the caller must dismiss it.
        cancelButton?.setOnClickListener {
            config.onLeftClick?.invoke()
            if (config.autoDismiss) {
                dismiss()
            }
        }

        // 右侧按钮点击
        val confirmButton = findViewById<TextView>(R.id.btnConfirm)
        confirmButton?.setOnClickListener {
            config.onRightClick?.invoke()
            if (config.autoDismiss) {
                dismiss()
            }
        }
    }
    
    /**
     * 重写 onStart，在对话框真正显示时应用缩放动画
     */
    override fun onStart() {
        super.onStart()
        
        // 禁用默认的打开动画，由自定义动画替代
        window?.setWindowAnimations(0)
        
        // The entry animation plays once each time the dialog is shown.
        if (!hasShownAnimation) {
            hasShownAnimation = true
            
            // 获取 DecorView
            val decorView = window?.decorView
            // 获取 android.R.id.content 容器（Dialog 的内容父容器）
            val contentView = decorView?.findViewById<View>(android.R.id.content)
            
            contentView?.let { view ->
                // 延后执行，保证视图已完成第一次布局
                view.post {
                    // 在动画开始时再获取 density，保证与当前 Window 对应
                    val density = context.resources.displayMetrics.density
                    // The start offset is 16 dp in pixels: at density 2.0 the content begins 32 px
                    // lower, at half size and fully transparent, and moves to its resting place
                    // over 260 ms.
                    val offsetY = 16 * density
                    
                    // 只缩放内容容器，不影响背景遮罩
                    view.scaleX = 0.5f
                    view.scaleY = 0.5f
                    view.alpha = 0f
                    view.translationY = offsetY
                    
                    // 使用硬件层优化动画性能
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                    
                    // Start values are set explicitly just above, so the half-size, transparent
                    // state left by a previous exit animation does not affect this run.
                    view.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .translationY(0f)
                        .setDuration(260)
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .withEndAction {
                            // 动画完成后恢复默认图层类型
                            view.setLayerType(View.LAYER_TYPE_NONE, null)
                        }
                        .start()
                }
            }
        }
    }
    
    /**
     * 执行关闭动画
     */
    private fun performDismissAnimation(onAnimationEnd: () -> Unit) {
        val decorView = window?.decorView
        val contentView = decorView?.findViewById<View>(android.R.id.content)
        
        // Without a content view there is nothing to animate, so the dialog closes immediately.
        if (contentView == null) {
            // 如果找不到容器，直接执行后续操作
            onAnimationEnd()
            return
        }
        
        val density = context.resources.displayMetrics.density
        // At density 3.0 this is 36 px; over 200 ms the content shrinks to half size, fades out
        // and slides down by that amount.
        val offsetY = 12 * density
        
        // 硬件加速
        contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        
        // 执行关闭动画
        contentView.animate()
            .scaleX(0.5f)
            .scaleY(0.5f)
            .alpha(0f)
            .translationY(offsetY)
            .setDuration(200)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                // 动画完成后恢复图层类型并执行后续操作
                contentView.setLayerType(View.LAYER_TYPE_NONE, null)
                // Runs only after the animation ends, so the real dismissal happens about 200 ms
                // after dismiss was called.
                onAnimationEnd()
            }
            .start()
    }
    
    /**
     * 重写 dismiss 方法以支持关闭动画
     */
    override fun dismiss() {
        // A second call during the exit animation returns here, so the animation and super.dismiss
        // each run once.
        if (isDismissing) return
        isDismissing = true
        
        // 执行关闭动画，动画完成后再真正关闭
        performDismissAnimation {
            // 调用父类的 dismiss
            try {
                // The finally block resets both flags even if super.dismiss throws, so the dialog
                // can be dismissed again and its next show plays the entry animation.
                super.dismiss()
            } finally {
                isDismissing = false
                hasShownAnimation = false
            }
        }
    }

    companion object {
        /**
         * 显示确认弹窗的便捷方法
         */
        fun showConfirm(
            context: Context,
            message: String,
            confirmText: String = "确定",
            cancelText: String? = "取消",
            onConfirm: (() -> Unit)? = null,
            onCancel: (() -> Unit)? = null
        ): CommonDialog {
            val config = DialogConfig(
                message = message,
                leftButtonText = cancelText,
                rightButtonText = confirmText,
                onLeftClick = onCancel,
                onRightClick = onConfirm
            )
            val dialog = CommonDialog(context, config)
            // The dialog is already showing when returned, and the caller can keep it to dismiss
            // later; passing null cancelText leaves only the confirm button, which then fills the
            // width.
            dialog.show()
            return dialog
        }
    }
}
