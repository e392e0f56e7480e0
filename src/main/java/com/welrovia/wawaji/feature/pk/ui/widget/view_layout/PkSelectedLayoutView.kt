/*
 * Wraps a PkLayoutView in an overlay, forwarding data, mode and callbacks to it and animating its
 * own entry and exit. show() fades the overlay in and pops the centre container down from double
 * size, while hide() fades both out and sets everything GONE only when the fade ends. The isHiding
 * flag lets a show() that arrives during a hide replay the entrance instead of returning early.
 */
package com.welrovia.wawaji.feature.pk.ui.widget.view_layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import com.welrovia.wawaji.R
import com.welrovia.wawaji.shared.data.bean.RewardSetItem

/**
 * 选号面板视图（容器，封装 PkLayoutView 用法）。
 */
class PkSelectedLayoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val centerContainer: FrameLayout
    private val pkLayoutView: PkLayoutView
    private var isHiding = false

    init {
        // Inflated with attachToRoot set to true, so the layout's views become children of this
        // FrameLayout and the findViewById calls below find them on it.
        LayoutInflater.from(context).inflate(R.layout.view_pk_selected_layout, this, true)
        centerContainer = findViewById(R.id.centerContainer)
        pkLayoutView = findViewById(R.id.pkLayoutView)
        
        // 点击右上角关闭按钮自动隐藏自己
        pkLayoutView.onCloseBtnClick = { hide() }
    }

    /** 设置景品集合 */
     fun setRewardSet(items: List<RewardSetItem>?) {
        pkLayoutView.setRewardSet(items)
    }

    /** 设置可选中奖号码数 */
    fun setWaitSelectNum(num: Int?) {
        // A null count falls back to 1, so the inner view always receives a number.
        pkLayoutView.setWaitSelectNum(num ?: 1)
    }

    /** 视图模式：PLAYER / USER_VIEW */
    var mode: PkLayoutView.PkLayoutMode
        get() = pkLayoutView.currentMode
        set(value) {
            pkLayoutView.setMode(value)
            if (value == PkLayoutView.PkLayoutMode.PLAYER || value == PkLayoutView.PkLayoutMode.USER_VIEW) {
                if (value == PkLayoutView.PkLayoutMode.PLAYER) {
                    // Only PLAYER sets a listener here; a clickable view with a listener consumes
                    // taps on the overlay, so they do not reach views beneath it.
                    isClickable = true
                    setOnClickListener {
                        // 拦截点击，防止穿透到下层视图
                    }
                }
            }
        }

    /** 展示对战结果 */
    fun showResult(positionStatus: Int) {
        pkLayoutView.showSelectResult(positionStatus)
    }

    /** 选中号码并回调 */
    var onConfirmClick: ((Int) -> Unit)?
        get() = pkLayoutView.onConfirmClick
        set(value) {
            pkLayoutView.onConfirmClick = value
        }

    /** 关闭按钮回调 */
    var onCloseClick: (() -> Unit)?
        get() = pkLayoutView.onCloseClick
        set(value) {
            pkLayoutView.onCloseClick = value
        }

    /** Item 点击回调 */
    var onItemClick: ((Int) -> Unit)?
        get() = pkLayoutView.onItemClick
        set(value) {
            pkLayoutView.onItemClick = value
        }

    fun show() {
        // 如果当前已经显示，直接返回，防止重复动画
        if (visibility == View.VISIBLE && !isHiding) {
            // When already visible and not fading out, it is only raised above its siblings; when
            // visible but mid-hide, it falls through so the entrance plays again.
            bringToFront()
            return
        }

        // 显示父容器 (Background)
        animate().cancel()
        // The cancel just before this stops a running hide fade before its end action runs,
        // because ViewPropertyAnimator skips end actions on cancel, so the overlay is not set GONE
        // after this show.
        isHiding = false
        visibility = View.VISIBLE
        alpha = 0f
        animate().alpha(1f).setDuration(300).start()
        
        // 中心容器 (Center Container) 弹出效果
        centerContainer.clearAnimation()
        // Starts at twice its size and transparent; tension 3 makes it shrink past 1x before
        // settling, over 500 ms while the parent fades in over 300 ms.
        centerContainer.scaleX = 2.0f
        centerContainer.scaleY = 2.0f
        centerContainer.alpha = 0f
        centerContainer.animate()
            .scaleX(1.0f)
            .scaleY(1.0f)
            .alpha(1f)
            .setDuration(500)
            .setInterpolator(OvershootInterpolator(3.0f))
            .start()
            
        pkLayoutView.visibility = View.VISIBLE
        bringToFront()
    }

    fun hide() {
        if (visibility == View.VISIBLE) {
            isHiding = true
            // Visibility is switched off only in the end action, and alpha goes back to 1 so a
            // later direct visibility change does not leave the overlay transparent.
            animate().alpha(0f).setDuration(200).withEndAction {
                isHiding = false
                visibility = View.GONE
                pkLayoutView.visibility = View.GONE
                alpha = 1f
            }.start()
            
            centerContainer.animate()
                .scaleX(0.8f)
                .scaleY(0.8f)
                .alpha(0f)
                .setDuration(200)
                .start()
        }
    }

    /** 关闭并复位 */
    fun close() {
        pkLayoutView.close()
        visibility = View.GONE
    }

    /** 选中指定位置的号码 */
    fun selectItem(position: Int) {
        pkLayoutView.selectItem(position)
    }

    /** 同步结果状态 */
    fun syncResultState(resultState: PkLayoutView.ResultState?) {
        pkLayoutView.syncResultState(resultState)
    }
}
