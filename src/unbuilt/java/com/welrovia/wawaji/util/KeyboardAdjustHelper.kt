/*
 * Moves one view up by the soft keyboard's height and back down when it closes. It listens for
 * global layout passes on the activity's content view and measures how far the visible window
 * frame falls short of the root view's height. attach looks up the view, builds the helper and
 * calls start, and stop removes the same listener. State kept between layout passes (last height,
 * visibility, animation flag) decides whether a pass starts a new 200 ms translation and calls the
 * visibility listener.
 */
package com.welrovia.wawaji.util

import android.app.Activity
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.IdRes
import kotlin.math.abs

class KeyboardAdjustHelper private constructor(
    private val activity: Activity,
    private val targetView: View,
    private val keyboardVisibilityListener: (Boolean) -> Unit
) {

    /**
     * Keyboard height recorded at the last pass that acted; later passes compare against it to
     * detect a resize of a keyboard that is already open.
     */
    private var lastKeyboardHeight = 0
    private var isKeyboardVisible = false
    /**
     * Set while a translation runs, so layout passes caused by the animation itself do not start
     * another one; the animation's end action clears it.
     */
    private var isAnimating = false

    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val contentView = activity.findViewById<View>(android.R.id.content)
        val r = Rect()
        contentView.getWindowVisibleDisplayFrame(r)

        val rootHeight = contentView.rootView.height
        // Space hidden below the visible frame; for example, root 2400 and frame bottom 1600 give
        // 800.
        val keyboardHeight = rootHeight - r.bottom

        val visible = keyboardHeight > 100 // 键盘高度阈值
        val heightChanged = abs(keyboardHeight - lastKeyboardHeight) > 10

        // 如果正在动画中，且键盘高度发生较大变化，取消动画标记
        if (isAnimating && heightChanged) {
            val heightDiff = abs(keyboardHeight - lastKeyboardHeight)
            // Only a jump of more than 50 px cancels an animation in progress; a change of 11 to
            // 50 px is ignored until the end action runs.
            if (heightDiff > 50) { // 如果高度差异较大，可能是键盘高度变化
                isAnimating = false
            }
        }

        // Acts on a visibility flip, or on a change of more than 10 px while open; a hidden
        // reading when the keyboard was never shown runs neither branch but still updates the
        // state below.
        if (!isAnimating && (visible != isKeyboardVisible || (visible && heightChanged))) {
            if (visible) {
                // 键盘弹出，跟随键盘高度
                val location = IntArray(2)
                targetView.getLocationOnScreen(location)

                // 计算需要移动的距离，使输入框显示在键盘上方
                val targetViewBottom = location[1] - targetView.translationY.toInt() + targetView.height
                val translationY = keyboardHeight - (rootHeight - targetViewBottom)

                Log.d("KeyboardAdjustHelper", "键盘弹出 - 高度: $keyboardHeight, 移动距离: $translationY")

                isAnimating = true
                targetView.animate()
                    .translationY(-translationY.toFloat())
                    .setDuration(200)
                    .withEndAction {
                        isAnimating = false
                    }
                    .start()

                keyboardVisibilityListener.invoke(true)

            } else if (isKeyboardVisible) {
                // 键盘收起，恢复原位置
                Log.d("KeyboardAdjustHelper", "键盘收起")
                isAnimating = true
                targetView.animate()
                    .translationY(0f)
                    .setDuration(200)
                    .withEndAction {
                        isAnimating = false
                    }
                    .start()

                keyboardVisibilityListener.invoke(false)
            }

            isKeyboardVisible = visible
            lastKeyboardHeight = keyboardHeight
        }
    }

    /**
     * 开始监听键盘变化
     */
    fun start() {
        val contentView = activity.findViewById<View>(android.R.id.content)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    /**
     * 停止监听键盘变化
     */
    fun stop() {
        val contentView = activity.findViewById<View>(android.R.id.content)
        // Removes the same listener instance held in the field, so start and stop can be paired
        // repeatedly.
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    companion object {
        /**
         * 为指定视图添加键盘适配
         * @param activity 目标Activity
         * @param targetViewId 需要跟随键盘的视图ID
         * @param keyboardVisibilityListener 键盘显示/隐藏回调
         * @return KeyboardAdjustHelper 可用于手动停止监听
         */
        fun attach(
            activity: Activity,
            @IdRes targetViewId: Int,
            keyboardVisibilityListener: (Boolean) -> Unit
        ): KeyboardAdjustHelper {
            // 直接使用findViewById，因为KeyboardAdjustHelper是独立的工具类
            val targetView = activity.findViewById<View>(targetViewId)
            // Listening is already running when this returns; keep the helper to call stop later.
            val helper = KeyboardAdjustHelper(activity, targetView, keyboardVisibilityListener)
            helper.start()
            return helper
        }
    }
}
