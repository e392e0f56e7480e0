/*
 * Shows a claw-catch result in a non-cancelable dialog with the prize image, title, tip and a
 * result graphic, and leaves it by one of three routes: the cancel button (onClose), the continue
 * button (onContinue), or a countdown that ends in onClose. onCreate fills the views and starts
 * the countdown; onStart plays a one-time pop-in on the content view. Every exit goes through the
 * overridden dismiss(), which stops the countdown, plays a shrink-out animation and only then
 * calls the platform dismiss. The isDismissing flag, read by dismiss() and both button listeners,
 * keeps a second tap from firing another callback while that animation runs.
 */
package com.welrovia.wawaji.feature.room.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.garlator.lib_base.ext.load
import com.welrovia.wawaji.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 抓娃娃结果弹窗（带动画效果）
 */
class WinResultDialog(
    context: Context,
    private val productCover: String?,
    private val productType: String,
    private val catchType: Int,
    private val productTitle: String,
    private val productTip: String,
    private val onClose: () -> Unit,
    private val onContinue: () -> Unit
) : Dialog(context) {

    private lateinit var btnContinueGrab: TextView
    private var countDownJob: Job? = null
    /**
     * The loop shows the value and then decrements it, so a start of 60 shows 60 down to 1, and
     * the dialog closes about 60 seconds after onCreate.
     */
    private var currentCount = 60
    /**
     * onStart runs on every show, so this flag keeps the pop-in to the first one.
     */
    private var hasShownAnimation = false
    /**
     * True from the start of dismiss() until the platform dismiss has run at the end of the exit
     * animation; both buttons ignore taps for that span.
     */
    private var isDismissing = false  // 防止重复dismiss

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_win_result)
        // Back presses and outside taps no longer close the dialog, so only the two buttons and
        // the countdown can end it.
        setCancelable(false)

        // 设置窗口属性
        window?.apply {
            setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        btnContinueGrab = findViewById(R.id.btnConfirm)

        // 设置战利品图片
        productCover?.let {
            val ivGift = findViewById<ImageView>(R.id.ivGift)
            ivGift.load(it)
        }

        // 奖励标题与描述
        findViewById<TextView>(R.id.tvProductTitle).text = productTitle
        findViewById<TextView>(R.id.tvTip).text = productTip

        // 取消按钮
        findViewById<TextView>(R.id.btnCancel)?.setOnClickListener {
            if (isDismissing) return@setOnClickListener
            stopCountDown()

            // dismiss() returns as soon as the exit animation starts, so onClose runs while the
            // dialog is still fading out.
            dismiss()
            onClose()  // 点击"确定"
        }

        // 继续游戏 + 倒计时
        btnContinueGrab.setOnClickListener {
            if (isDismissing) return@setOnClickListener
            stopCountDown()

            dismiss()
            onContinue()  // 点击"继续游戏"
        }

        // 结果文字：catchType == 2 -> result_txt2，否则 result_txt1
        findViewById<ImageView>(R.id.ivResult).setImageResource(
            if (catchType == 2) R.drawable.result_txt2 else R.drawable.result_txt1
        )

        // 启动倒计时
        startCountDown()
    }

    override fun onStart() {
        super.onStart()
        // 移除系统弹窗动画，使用我们自己的缩放动画
        window?.setWindowAnimations(0)

        // 只在首次显示时触发缩放动画（宾果弹出效果）
        if (!hasShownAnimation) {
            hasShownAnimation = true
            val contentView = window?.decorView?.findViewById<View>(android.R.id.content)
            // post defers setting the start state and running the animation until after onStart
            // returns and the view is attached.
            contentView?.post {
                // 初始状态：缩放0.5，透明，下移16dp
                val translationOffset = context.resources.displayMetrics.density * 16f
                // Example: at density 3.0 the 16 dp offset is 48 px, so the content starts 48 px
                // low at half size and fully transparent, then rises, grows and fades in over 260
                // ms.
                contentView.apply {
                    scaleX = 0.5f
                    scaleY = 0.5f
                    alpha = 0f
                    translationY = translationOffset

                    // 启用硬件加速
                    setLayerType(View.LAYER_TYPE_HARDWARE, null)

                    // 宾果弹出效果
                    animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .translationY(0f)
                        .setDuration(260L)
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .withEndAction {
                            // 结束后关闭硬件加速
                            setLayerType(View.LAYER_TYPE_NONE, null)
                        }
                        .start()
                }
            }
        }
    }

    /**
     * 启动60秒倒计时
     */
    private fun startCountDown() {
        // This scope is not tied to the dialog's lifecycle; the loop stops only through
        // stopCountDown(), which dismiss() and onDetachedFromWindow() also call.
        countDownJob = CoroutineScope(Dispatchers.Main).launch {
            while (currentCount > 0) {
                btnContinueGrab.text = context.getString(
                    R.string.btn_continue_grab_with_countdown,
                    currentCount
                )
                currentCount--

                delay(1000)
            }

            // 倒计时结束
            dismiss()
            // dismiss() cancels this same job, but no suspension point follows it, so
            // onClose() still runs, as with the cancel button.
            onClose()
        }
    }

    /**
     * Stops the countdown whenever the window goes away, so the loop does not keep writing to a
     * button that is no longer shown.
     */
    override fun onDetachedFromWindow() {
        stopCountDown()
        super.onDetachedFromWindow()
    }

    /**
     * 停止倒计时
     */
    private fun stopCountDown() {
        // Job cancel has no effect when repeated, and clearing the reference makes later calls
        // no-ops.
        countDownJob?.cancel()
        countDownJob = null
    }

    /**
     * 执行消失动画（宾果消失效果）
     */
    private fun performDismissAnimation(after: () -> Unit) {
        // With no content view there is nothing to animate, so the platform dismiss runs at once.
        val contentView = window?.decorView?.findViewById<View>(android.R.id.content)
        if (contentView == null) {
            after()
            return
        }

        // 消失动画：缩小、透明、下移
        val translationOffset = context.resources.displayMetrics.density * 12f
        // Example: at density 3.0 the 12 dp drop is 36 px; the content shrinks to half size, fades
        // out and sinks 36 px over 200 ms.
        contentView.apply {
            // 启用硬件加速
            setLayerType(View.LAYER_TYPE_HARDWARE, null)

            animate()
                .scaleX(0.5f)
                .scaleY(0.5f)
                .alpha(0f)
                .translationY(translationOffset)
                .setDuration(200L)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction {
                    // 动画结束后关闭硬件加速
                    setLayerType(View.LAYER_TYPE_NONE, null)
                    after()
                }
                .start()
        }
    }

    /**
     * 重写 dismiss 方法，添加消失动画
     */
    override fun dismiss() {
        // A second call during the exit animation returns here, so each close plays one animation
        // and runs one platform dismiss.
        if (isDismissing) return
        isDismissing = true

        stopCountDown()
        performDismissAnimation {
            try {
                super@WinResultDialog.dismiss()
            } finally {
                // Cleared in finally so the flag resets even if the platform dismiss throws.
                isDismissing = false
            }
        }
    }

    companion object {
        /**
         * 显示抓取结果弹窗（带宾果弹出动画）
         * @param context 上下文
         * @param productCover 抓取到的奖励图片
         * @param productType 奖励类型
         * @param catchType 抓取类型
         * @param productTitle 奖励标题
         * @param productTip 奖励描述
         * @param onClose 点击"确定"回调
         * @param onContinue 点击"继续游戏"回调
         */
        fun show(
            context: Context,
            productCover: String?,
            productType: String,
            catchType: Int,
            productTitle: String,
            productTip: String,
            onClose: () -> Unit,
            onContinue: () -> Unit
        ) {
            // Builds a fresh dialog on every call and keeps no reference to it; the caller hears
            // back only through onClose or onContinue.
            val dialog = WinResultDialog(
                context = context,
                productCover = productCover,
                productType = productType,
                catchType = catchType,
                productTitle = productTitle,
                productTip = productTip,
                onClose = onClose,
                onContinue = onContinue
            )
            dialog.show()
        }
    }
}
