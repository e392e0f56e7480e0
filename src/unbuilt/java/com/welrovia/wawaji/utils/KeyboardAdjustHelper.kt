/*
 * Watches the activity's content view for layout changes, estimates the soft keyboard height and
 * slides one target view up so that its bottom sits just above the keyboard. When the keyboard
 * hides, it slides the view back. Each layout pass runs the listener, which calls detectKeyboard
 * and compares the result with the last reported state. It then either posts adjustViewPosition or
 * starts the reset animation, and layouts during an animation are skipped. Instances come only
 * from the companion attach functions, which register the listener; stop removes it.
 */
package com.welrovia.wawaji.utils

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import androidx.annotation.IdRes

/**
 * 键盘监听和视图调整工具类
 * 使用方法：
 * 1. 在Activity的onCreate中调用 [attach] 方法
 * 2. 在onDestroy中调用 [stop] 方法
 *
 * @param activity 目标Activity
 * @param targetView 需要调整位置的View
 * @param keyboardVisibilityListener 键盘显示/隐藏回调
 * @param marginFromKeyboard View距离键盘顶部的间距（像素，默认为0）
 */
class KeyboardAdjustHelper private constructor(
    private val activity: Activity,
    private val targetView: View,
    private val keyboardVisibilityListener: (Boolean) -> Unit,
    private val marginFromKeyboard: Int
) {

    /**
     * Keyboard state as last reported to the listener; each new detection is compared with it, so
     * callbacks fire only on changes.
     */
    private var isKeyboardVisible = false
    /**
     * Holds the height at the last handled change, not the latest measurement, so small drifts add
     * up until they pass the 20 px step.
     */
    private var lastKeyboardHeight = 0
    /**
     * Content view height from the first layout callback, taken as the height without a keyboard
     * for the second detection method; it is never refreshed.
     */
    private var initialRootViewHeight = 0
    private var hasInitialHeight = false
    /**
     * True from the start of a translation animation until its end action; layout callbacks in
     * between are ignored unless the height jumps by more than 30 px.
     */
    private var isAnimating = false // 动画状态标志

    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val rootView = activity.findViewById<View>(android.R.id.content)
        val visibleFrame = Rect()
        rootView.getWindowVisibleDisplayFrame(visibleFrame)

        // 记录初始高度
        if (!hasInitialHeight) {
            // This is recorded only once and assumes the keyboard is hidden at the first layout;
            // if the keyboard is already up, method 2 measures against a shrunken height.
            initialRootViewHeight = rootView.height
            hasInitialHeight = true
        }

        // 使用更准确的键盘检测方法
        val (keyboardHeight, isKeyboardCurrentlyVisible) = detectKeyboard(visibleFrame, rootView)

        // 键盘高度是否发生明显变化
        val keyboardHeightChanged = Math.abs(keyboardHeight - lastKeyboardHeight) > 20

        Log.d("KeyboardAdjustHelper",
            "检测结果 - 键盘高度: $keyboardHeight, " +
                    "键盘可见: $isKeyboardCurrentlyVisible, " +
                    "高度变化: $keyboardHeightChanged, " +
                    "根视图高度: ${rootView.height}, " +
                    "可见区域: ${visibleFrame.top}-${visibleFrame.bottom}")

        // 如果正在动画，但键盘状态发生重大变化，立即取消动画
        if (isAnimating && keyboardHeightChanged && Math.abs(keyboardHeight - lastKeyboardHeight) > 30) {
            // Clearing the flag does not stop the running animation; it only lets this callback
            // continue and start a new one.
            isAnimating = false
        }

        // 如果正在动画，跳过处理
        if (isAnimating) {
            return@OnGlobalLayoutListener
        }

        // A change is handled when visibility flips, or when the keyboard stays up and its height
        // moves by more than 20 px; height changes while the keyboard is hidden are ignored.
        if (isKeyboardCurrentlyVisible != isKeyboardVisible ||
            (isKeyboardCurrentlyVisible && keyboardHeightChanged)) {

            if (isKeyboardCurrentlyVisible) {
                // 键盘显示，调整View位置
                targetView.post {
                    // Posted so that the position is measured after the current layout pass, using
                    // the frame and height captured in this callback.
                    adjustViewPosition(visibleFrame, keyboardHeight)
                }
                // The listener gets true before the posted adjustment has run, and gets it again
                // for each handled height change while the keyboard is visible.
                keyboardVisibilityListener.invoke(true)
            } else {
                // 键盘隐藏，恢复View位置
                Log.d("KeyboardAdjustHelper", "键盘收起")
                isAnimating = true
                targetView.animate()
                    .translationY(0f)
                    .setDuration(250)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                        isAnimating = false
                    }
                    .start()
                keyboardVisibilityListener.invoke(false)
            }
            isKeyboardVisible = isKeyboardCurrentlyVisible
            lastKeyboardHeight = keyboardHeight
        }
    }

    /**
     * 使用多种方法检测键盘状态
     */
    private fun detectKeyboard(visibleFrame: Rect, rootView: View): Pair<Int, Boolean> {
        // 方法1：通过可见区域计算（传统方法）
        val screenHeight = getScreenHeight()
        // Method 1 is screen height minus status bar minus visible frame height. With a 2400 px
        // screen, an 80 px status bar and a visible frame of 80..1400, it gives 2400 - 80 - 1320 =
        // 1000; with the keyboard hidden and a frame of 80..2270, it gives 130.
        val method1Height = screenHeight - getStatusBarHeight() -
                (visibleFrame.bottom - visibleFrame.top)

        // 方法2：通过根视图高度变化计算
        val method2Height = maxOf(0, if (hasInitialHeight) {
            initialRootViewHeight - rootView.height
        } else {
            0
        })

        // 方法3：通过键盘可能的位置计算
        val method3Height = screenHeight - visibleFrame.bottom

        // 选择最可信的结果（去掉异常值）
        val possibleKeyboardHeight = when {
            // 如果方法1合理，使用方法1
            method1Height > 100 && method1Height < screenHeight * 0.8 -> method1Height
            // 如果方法2合理，使用方法2
            method2Height > 100 && method2Height < screenHeight * 0.8 -> method2Height
            // 如果方法3合理，使用方法3
            method3Height > 100 && method3Height < screenHeight * 0.8 -> method3Height
            // 否则取最大值
            else -> maxOf(method1Height, method2Height, method3Height)
        }

        // 设置经验阈值
        val keyboardThreshold = maxOf(100, (screenHeight * 0.1).toInt()) // 至少100px或10%屏幕高度
        // The when above takes the first method, in the order 1, 2, 3, whose value lies strictly
        // between 100 px and 80% of the screen. For a 2400 px screen the threshold is max(100,
        // 240) = 240, so the 1000 px case counts as visible and the 130 px case still counts as
        // hidden.
        val isVisible = possibleKeyboardHeight > keyboardThreshold

        Log.d("KeyboardAdjustHelper",
            "检测详情 - 方法1: $method1Height, 方法2: $method2Height, " +
                    "方法3: $method3Height, 最终: $possibleKeyboardHeight, " +
                    "阈值: $keyboardThreshold, 屏幕高度: $screenHeight")

        return Pair(possibleKeyboardHeight, isVisible)
    }

    /**
     * 获取屏幕高度
     */
    private fun getScreenHeight(): Int {
        val displayMetrics = DisplayMetrics()
        // Real metrics cover the full physical display, system bar areas included; on API 30 and
        // above, a null display leaves the metrics unfilled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.display?.getRealMetrics(displayMetrics)
        } else {
            activity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        }
        return displayMetrics.heightPixels
    }

    /**
     * 调整View位置，让View紧贴键盘顶部显示
     */
    private fun adjustViewPosition(visibleFrame: Rect, keyboardHeight: Int) {
        // 获取targetView在屏幕上的位置
        val location = IntArray(2)
        // getLocationOnScreen includes the current translation, so it is subtracted below to get
        // the untranslated bottom; otherwise each adjustment would be measured from the position
        // already moved.
        targetView.getLocationOnScreen(location)

        // 计算targetView的底部Y坐标
        val targetViewBottom = location[1] - targetView.translationY.toInt() + targetView.height

        // 计算可见区域的底部Y坐标
        val visibleAreaBottom = visibleFrame.bottom

        // 计算需要向上移动的距离，并加上间距（不小于0）
        val translateY = maxOf(0, targetViewBottom - visibleAreaBottom + marginFromKeyboard)

        Log.d("KeyboardAdjustHelper",
            "调整位置 - targetView位置: (${location[0]}, ${location[1]}), " +
                    "底部Y: $targetViewBottom, " +
                    "可见底部: $visibleAreaBottom, " +
                    "间距设置: ${marginFromKeyboard}px, " +
                    "移动距离: $translateY")

        // A view with an untranslated top of 1800 and a height of 200 has its bottom at 2000; with
        // a visible bottom of 1400 and a 20 px margin, it animates to translationY -620. If the
        // bottom is already above the visible area, translateY is 0 and any old offset animates
        // back to 0.
        if (translateY > 0) {
            // 标记开始动画
            isAnimating = true

            // 让targetView向上移动，并与键盘保持指定距离
            targetView.animate()
                .translationY(-translateY.toFloat())
                .setDuration(250) // 动画时间
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    isAnimating = false
                }
                .start()
        } else if (translateY <= 0 && targetView.translationY != 0f) {
            // 如果不需要移动，但当前有偏移，则恢复位置
            isAnimating = true
            targetView.animate()
                .translationY(0f)
                .setDuration(250)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    isAnimating = false
                }
                .start()
        }
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(): Int {
        val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // The system status_bar_height dimension is looked up by name; a zero id means it was not
        // found, and 24 dp converted to pixels is used instead.
        return if (resourceId > 0) {
            activity.resources.getDimensionPixelSize(resourceId)
        } else {
            (24 * activity.resources.displayMetrics.density).toInt()
        }
    }

    /**
     * 开始监听键盘
     */
    fun start() {
        activity.findViewById<View>(android.R.id.content)
            .viewTreeObserver
            .addOnGlobalLayoutListener(globalLayoutListener)
    }

    /**
     * 停止监听键盘
     */
    fun stop() {
        // Removes the same listener instance that start added, so stop has to be called on the
        // helper that attach returned.
        activity.findViewById<View>(android.R.id.content)
            .viewTreeObserver
            .removeOnGlobalLayoutListener(globalLayoutListener)
    }

    companion object {

        /**
         * 附加到通过ID查找的View
         *
         * @param activity 目标Activity
         * @param targetViewId 需要调整位置的View的ID
         * @param keyboardVisibilityListener 键盘显示/隐藏回调
         * @param marginFromKeyboard View距离键盘顶部的间距（像素，默认为0）
         */
        fun attach(
            activity: Activity,
            @IdRes targetViewId: Int,
            keyboardVisibilityListener: (Boolean) -> Unit,
            marginFromKeyboard: Int = 0
        ): KeyboardAdjustHelper {
            val targetView = activity.findViewById<View>(targetViewId)
            return KeyboardAdjustHelper(
                activity, targetView, keyboardVisibilityListener, marginFromKeyboard
            ).also {
                it.start()
            }
        }

        /**
         * 直接传入View对象附加
         *
         * @param activity 目标Activity
         * @param targetView 需要调整位置的View对象
         * @param keyboardVisibilityListener 键盘显示/隐藏回调
         * @param marginFromKeyboard View距离键盘顶部的间距（像素，默认为0）
         */
        fun attach(
            activity: Activity,
            targetView: View,
            keyboardVisibilityListener: (Boolean) -> Unit,
            marginFromKeyboard: Int = 0
        ): KeyboardAdjustHelper {
            return KeyboardAdjustHelper(
                activity, targetView, keyboardVisibilityListener, marginFromKeyboard
            ).also {
                it.start()
            }
        }

        /**
         * 附加到通过ID查找的View（使用dp为单位）
         *
         * @param activity 目标Activity
         * @param targetViewId 需要调整位置的View的ID
         * @param keyboardVisibilityListener 键盘显示/隐藏回调
         * @param marginFromKeyboardDp View距离键盘顶部的间距（dp，默认为0）
         */
        fun attachWithDp(
            activity: Activity,
            @IdRes targetViewId: Int,
            keyboardVisibilityListener: (Boolean) -> Unit,
            marginFromKeyboardDp: Int = 0
        ): KeyboardAdjustHelper {
            val targetView = activity.findViewById<View>(targetViewId)
            // dp values are converted with the display density and truncated: 8 dp at density 2.75
            // gives 22 px, and 3 dp gives 8 px.
            val marginFromKeyboardPx = (marginFromKeyboardDp * activity.resources.displayMetrics.density).toInt()
            return KeyboardAdjustHelper(
                activity, targetView, keyboardVisibilityListener, marginFromKeyboardPx
            ).also {
                it.start()
            }
        }

        /**
         * 直接传入View对象附加（使用dp为单位）
         *
         * @param activity 目标Activity
         * @param targetView 需要调整位置的View对象
         * @param keyboardVisibilityListener 键盘显示/隐藏回调
         * @param marginFromKeyboardDp View距离键盘顶部的间距（dp，默认为0）
         */
        fun attachWithDp(
            activity: Activity,
            targetView: View,
            keyboardVisibilityListener: (Boolean) -> Unit,
            marginFromKeyboardDp: Int = 0
        ): KeyboardAdjustHelper {
            val marginFromKeyboardPx = (marginFromKeyboardDp * activity.resources.displayMetrics.density).toInt()
            return KeyboardAdjustHelper(
                activity, targetView, keyboardVisibilityListener, marginFromKeyboardPx
            ).also {
                it.start()
            }
        }
    }
}
