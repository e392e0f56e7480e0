/*
 * Abstract full-screen PK result panel: skin subclasses supply the views and fill in values
 * through onBindResult, while this class runs the entrance and exit animations and the button
 * handling. showPanel plays a fade, scale-in, badge drop and side-bar slide, and starts two loops:
 * the light rotation and the stripe breathing. hidePanel slides everything out, hides the view and
 * then runs its callback. The flags isAnimating, isHiding and showAfterHide keep these calls in
 * order: a hide during the entrance is ignored, and a show during the exit is replayed once the
 * exit ends. Subclasses must call initListeners once their views exist.
 */
package com.welrovia.wawaji.feature.pk.ui.widget.result

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView

import com.garlator.lib_base.utils.ButtonScaleUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.shared.data.bean.PlayerDTO

/**
 * PK 结果面板 - 抽象基类
 *
 * 提供 PK 结算面板的通用动画控制逻辑（进场缩放冲入 / 离场滑出 /
 * 条纹呼吸 / 光圈旋转）以及下一局/关闭按钮的点击处理。
 * 皮肤子类提供各视图引用，并实现 [onBindResult] 以填充具体的数值展示。
 */
abstract class BasePkResultPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IPkResultPanel {

    override fun asView(): android.view.View = this

    // ===== 视图引用（由子类提供）=====
    protected abstract val panelRoot: View
    protected abstract val lightView: View
    protected abstract val stripesView: View
    protected abstract val redLayout: View
    protected abstract val blueLayout: View
    protected abstract val resultTitle: ImageView
    protected abstract val nextButton: View
    protected abstract val closeButton: View

    // ===== 结果回调 =====
    override var onNextClick: (() -> Unit)? = null

    /**
     * Like onNextClick, this is invoked only from the end callback of hidePanel, after the exit
     * animation has finished.
     */
    override var onCloseClick: (() -> Unit)? = null

    // ===== 状态 =====
    protected var isAnimating = false

    /**
     * True from the start of hidePanel until the blue bar's exit end action; showPanel checks it
     * to defer instead of interrupting the exit.
     */
    private var isHiding = false

    /**
     * Set when showPanel arrives mid-exit; it is consumed once, in the exit end action.
     */
    private var showAfterHide = false

    /**
     * 初始化后调用，绑定按钮点击事件
     */
    protected fun initListeners() {
        // 确保可以拦截背景点击
        isClickable = true
        // The empty listener, together with isClickable, makes the panel consume taps on its
        // background so they do not reach the views underneath.
        setOnClickListener { /* 消耗点击事件，防止穿透到底层 View */ }

        // The loops are stopped and the callback fired only inside hidePanel's end callback; a tap
        // during the entrance hits the isAnimating guard, so nothing happens.
        ButtonScaleUtil.addScaleEffect(nextButton) {
            hidePanel {
                stopLightRotation()
                stopStripesBreathingAnimation()
                onNextClick?.invoke()
            }
        }

        ButtonScaleUtil.addScaleEffect(closeButton) {
            hidePanel {
                stopLightRotation()
                stopStripesBreathingAnimation()
                onCloseClick?.invoke()
            }
        }
    }

    // ===== 公开 API =====

    /**
     * 直接以 [PlayerDTO] + 输出票数绑定结算数据。
     * 子类可重写以定制行为；默认实现回落到 [onBindResult]。
     */
    override fun bindResultFromResponse(
        redPlayerDTO: PlayerDTO?,
        bluePlayerDTO: PlayerDTO?,
        outTickets: Long?,
        winStatus: Int,
        currentUserId: Long?
    ) {
        // Scores come from each player's result field; currentUserId is not passed on to the
        // subclass.
        onBindResult(
            redScore = redPlayerDTO?.result,
            blueScore = bluePlayerDTO?.result,
            outTickets = outTickets,
            winStatus = winStatus,
            redPlayerDTO = redPlayerDTO,
            bluePlayerDTO = bluePlayerDTO
        )
    }

    /**
     * 子类实现：根据传入数据填充面板 UI。
     *
     * @param redScore   红方 result
     * @param blueScore  蓝方 result
     * @param outTickets 票数（可能为 null）
     * @param winStatus  胜负状态
     */
    protected abstract fun onBindResult(
        redScore: String?,
        blueScore: String?,
        outTickets: Long?,
        winStatus: Int,
        redPlayerDTO: PlayerDTO?,
        bluePlayerDTO: PlayerDTO?
    )

    /**
     * 按胜负数值应用栏位结果：底图/胜负图标/windView 显隐与标题图。
     * status：1=胜 2=负 3=平；titleWin 为该皮肤的胜方标题资源。
     */
    protected fun applyPlayerResult(
        status: Int?, layout: View, winIcon: ImageView, windView: View,
        winBg: Int, failBg: Int, titleWin: Int?
    ) {
        // A null status or a value outside 1 to 3 leaves the bar untouched. A loss never sets the
        // title, so with red=2 and blue=1 the title comes from the blue call's titleWin.
        when (status) {
            1 -> {
                layout.setBackgroundResource(winBg)
                winIcon.setImageResource(R.drawable.victory_pk)
                windView.visibility = View.VISIBLE
                titleWin?.let { resultTitle.setImageResource(it) }
            }
            2 -> {
                layout.setBackgroundResource(failBg)
                winIcon.setImageResource(R.drawable.fail_pk)
                windView.visibility = View.INVISIBLE
            }
            3 -> {
                layout.setBackgroundResource(winBg)
                winIcon.setImageResource(R.drawable.draw_pk)
                windView.visibility = View.INVISIBLE
                // 平局：标题固定为 result_pk_3
                resultTitle.setImageResource(R.drawable.result_pk_3)
            }
        }
    }

    /**
     * 弹窗入场动画：面板淡入 + 图片缩小冲入 + 灯光旋转 + 条纹呼吸 + 徽章弹性下落 + 左右栏滑入
     */
    override fun showPanel() {
        // During the exit, the entrance is replayed once the exit has finished.
        if (isHiding) {
            // The request is remembered and replayed from hidePanel's end action.
            showAfterHide = true
            return
        }
        // An already visible panel is only raised, and the entrance is not replayed.
        if (visibility == View.VISIBLE) {
            bringToFront()
            return
        }

        visibility = View.VISIBLE
        // It stays true until the blue bar's entrance end action, about 800 ms later, and
        // hidePanel is ignored until then.
        isAnimating = true

        // 让 panelRoot 的 clipChildren 不裁切动画效果
        (panelRoot as? ViewGroup)?.clipChildren = false

        // 1. 弹窗背景淡入
        alpha = 0f
        animate().alpha(1f).setDuration(300).start()

        // 2. 弹窗图片从大到小缩入（模拟卡片飞入效果）
        panelRoot.clearAnimation()
        // Starts at double size and shrinks to 1 over 500 ms; the overshoot tension of 3 dips it
        // slightly below full size before it settles.
        panelRoot.scaleX = 2.0f
        panelRoot.scaleY = 2.0f
        panelRoot.alpha = 0f
        panelRoot.animate()
            .scaleX(1.0f)
            .scaleY(1.0f)
            .alpha(1f)
            .setDuration(500)
            .setInterpolator(OvershootInterpolator(3.0f))
            .start()

        // 3. 灯光开始旋转
        startLightRotation()

        // 4. 条纹呼吸动画
        startStripesBreathingAnimation()

        // 5. 徽章弹性下落
        startBadgeAnimation()

        // 6. 左右栏滑入动画（从两侧滑入）
        startPlayerLayoutsAnimation()

        bringToFront()
    }

    /**
     * 左右栏滑入动画 - 从两侧滑入到位
     */
    private fun startPlayerLayoutsAnimation() {
        // 左侧栏从左滑入
        redLayout.translationX = -500f
        // Both bars begin 500 px off-centre and arrive after a 300 ms delay plus 500 ms, finishing
        // at 800 ms.
        redLayout.alpha = 0f
        redLayout.animate()
            .translationX(0f)
            .alpha(1f)
            .setDuration(500)
            .setStartDelay(300)  // 稍微晚于面板图片动画
            .setInterpolator(OvershootInterpolator(1.5f))
            .start()

        // 右侧栏从右滑入
        blueLayout.translationX = 500f
        blueLayout.alpha = 0f
        blueLayout.animate()
            .translationX(0f)
            .alpha(1f)
            .setDuration(500)
            .setStartDelay(300)
            .setInterpolator(OvershootInterpolator(1.5f))
            .withEndAction {
                // Only the blue bar's end action clears the flag. Its finish at 300+500 ms matches
                // the badge's 200+600 ms, the latest part of the entrance.
                isAnimating = false
            }
            .start()
    }

    /**
     * 徽章弹性下落动画 - 从上方掉落
     */
    protected fun startBadgeAnimation() {
        // 先设置到上方外部
        resultTitle.translationY = -300f
        // The badge starts 300 px higher, invisible and at 1.5x scale, so the overshoot gives it a
        // bouncing landing.
        resultTitle.alpha = 0f
        resultTitle.scaleX = 1.5f
        resultTitle.scaleY = 1.5f

        // 弹性下落
        resultTitle.animate()
            .translationY(0f)
            .alpha(1f)
            .scaleX(1.0f)
            .scaleY(1.0f)
            .setDuration(600)
            .setStartDelay(200)
            .setInterpolator(OvershootInterpolator(2.0f))  // 弹性效果
            .start()
    }

    /**
     * 光圈旋转动画 - 无限旋转
     */
    private fun startLightRotation() {
        // This view Animation pivots on the view's centre and turns once every 3000 ms without
        // end. Because it is not a property animator, it is stopped with clearAnimation rather
        // than animate().cancel().
        val rotateAnimation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 3000
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        }
        lightView.startAnimation(rotateAnimation)
    }

    /**
     * 停止光圈旋转
     */
    protected fun stopLightRotation() {
        lightView.clearAnimation()
    }

    /**
     * 条纹呼吸动画 - 缓慢放大缩小循环
     */
    private fun startStripesBreathingAnimation() {
        // Scale is reset before each cycle so every loop runs 1.0 to 1.05 and back, about 3000 ms
        // in total.
        stripesView.scaleX = 1.0f
        stripesView.scaleY = 1.0f

        // 放大
        stripesView.animate()
            .scaleX(1.05f)
            .scaleY(1.05f)
            .setDuration(1500)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                // 缩小回去
                stripesView.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(1500)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .withEndAction {
                        // 继续循环
                        if (visibility == View.VISIBLE) {
                            // The loop restarts itself only while the panel is visible, so it ends
                            // after hidePanel sets GONE.
                            startStripesBreathingAnimation()
                        }
                    }
                    .start()
            }
            .start()
    }

    /**
     * 停止条纹呼吸动画
     */
    protected fun stopStripesBreathingAnimation() {
        // Cancelling also drops the pending end actions, which keeps the chained breathing loop
        // from restarting.
        stripesView.animate().cancel()
        stripesView.scaleX = 1.0f
        stripesView.scaleY = 1.0f
    }

    /**
     * 弹窗退场动画
     * @param onAnimationEnd 动画结束回调
     */
    override fun hidePanel(onAnimationEnd: (() -> Unit)?) {
        // This guard blocks repeated hide calls and any hide during the entrance; the callback is
        // not run in that case.
        if (isAnimating) return
        isAnimating = true
        isHiding = true

        // 取消所有正在进行的属性动画，防止状态错乱
        resultTitle.animate().cancel()
        redLayout.animate().cancel()
        blueLayout.animate().cancel()
        panelRoot.animate().cancel()
        stripesView.animate().cancel()
        animate().cancel()

        // 同时清除所有 Animation 对象
        resultTitle.clearAnimation()
        redLayout.clearAnimation()
        blueLayout.clearAnimation()
        panelRoot.clearAnimation()
        // Cancelling first means the exit starts from whatever position the views are in, and
        // stale entrance end actions cannot fire. The light's rotation is left running here and is
        // stopped by the button callbacks.
        clearAnimation()


        // 1. 徽章向上滑出并放小
        resultTitle.animate()
            .translationY(-400f)
            .alpha(0f)
            .scaleX(0.3f)
            .scaleY(0.3f)
            .setDuration(400)
            .setStartDelay(0)
            .setInterpolator(AccelerateInterpolator(2.0f))
            .start()

        // 2. 左侧栏向左滑出
        redLayout.animate()
            .translationX(-1000f)
            .setDuration(500)
            .setStartDelay(0)
            .setInterpolator(null)
            .start()
        // 3. 右侧栏向右滑出
        blueLayout.animate()
            .translationX(1000f)
            .setDuration(500)
            .setStartDelay(0)
            .setInterpolator(null)
            .withEndAction {
                // The blue bar's 500 ms slide is the longest exit piece, since the badge takes 400
                // ms, so this point marks the end of the whole exit.
                visibility = View.GONE
                // 重置所有动画状态
                resetAnimationStates()
                isAnimating = false
                isHiding = false
                // The flags are cleared before the callback and the replay so that showPanel is
                // not deferred again. GONE also keeps it from taking the already-visible shortcut.
                onAnimationEnd?.invoke()
                if (showAfterHide) {
                    showAfterHide = false
                    showPanel()
                }
            }
            .start()
    }

    /**
     * 重置所有动画状态到初始值
     * 子类可覆盖以重置自己添加的额外视图
     */
    protected open fun resetAnimationStates() {
        // 面板容器
        this.alpha = 1f

        // panelRoot
        panelRoot.alpha = 1f
        // The transforms are restored to their resting values so that a later showPanel, or a
        // subclass reusing the views, starts from a known layout.
        panelRoot.scaleX = 1.0f
        panelRoot.scaleY = 1.0f

        // 徽章
        resultTitle.translationY = 0f
        resultTitle.alpha = 1f
        resultTitle.scaleX = 1.0f
        resultTitle.scaleY = 1.0f

        // 左右栏
        redLayout.translationX = 0f
        redLayout.alpha = 1f
        blueLayout.translationX = 0f
        blueLayout.alpha = 1f
        // 条纹

        stripesView.scaleX = 1.0f
        stripesView.scaleY = 1.0f
    }
}
