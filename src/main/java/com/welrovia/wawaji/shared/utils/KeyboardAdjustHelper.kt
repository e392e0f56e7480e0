/*
 * Watches layout passes of the activity's content view to tell whether the soft keyboard is up,
 * and slides a target view with a translationY animation so its bottom sits marginFromKeyboard
 * pixels above the visible frame. On each pass detectKeyboard builds up to four height estimates
 * and picks one. The listener compares the result with the stored visibility and last height, and
 * only on a change does it post adjustViewPosition or animate back to 0, then report through the
 * callback. isAnimating is shared between the listener and the animations' end actions. Instances
 * come from the attach factories, which already call start; stop removes the same listener.
 */
package com.welrovia.wawaji.shared.utils

import android.app.Activity
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.animation.DecelerateInterpolator

/**
 * Built only through the companion factories, each of which starts listening; marginFromKeyboard
 * is in pixels.
 */
class KeyboardAdjustHelper private constructor(
    private val activity: Activity,
    private val targetView: View,
    private val keyboardVisibilityListener: (Boolean) -> Unit,
    private val marginFromKeyboard: Int = 0
) {
    /**
     * Last reported state; it starts false, so the first pass that sees a keyboard counts as a
     * change.
     */
    private var isKeyboardVisible = false
    private var isAnimating = false // 动画状态标志
    private var lastKeyboardHeight = 0 // 记录上次键盘高度
    /**
     * Baseline for the root-height estimate, taken from whatever height the first layout pass
     * sees.
     */
    private var initialRootViewHeight = 0 // 记录根View的初始高度
    private var hasInitialHeight = false // 标记是否已记录初始高度
    
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val rootView = activity.findViewById<View>(android.R.id.content)
        val visibleFrame = Rect()
        rootView.getWindowVisibleDisplayFrame(visibleFrame)
        
        // 记录初始高度（第一次布局时）
        if (!hasInitialHeight) {
            initialRootViewHeight = rootView.height
            hasInitialHeight = true
        }
        
        // 检测键盘状态（增强检测逻辑）
        val (keypadHeight, isKeyboardShown) = detectKeyboard(visibleFrame, rootView)
        
        // 检测键盘高度变化（切换键盘时可能不同）
        val heightChanged = Math.abs(keypadHeight - lastKeyboardHeight) > 20
        
        // 如果正在动画，但键盘高度变化很大（切换键盘），立即停止当前动画
        if (isAnimating && heightChanged && Math.abs(keypadHeight - lastKeyboardHeight) > 30) {
            // A jump above 30px, for example 800 to 650, drops the in-progress flag so the new
            // height is handled in this same pass.
            isAnimating = false
        }
        
        // 动画进行中，暂不处理
        if (isAnimating) {
            // Nothing is recorded here, so after the animation ends the next pass still compares
            // against the old height.
            return@OnGlobalLayoutListener
        }
        
        // 状态变化检查：只在状态真正改变时处理（或者高度变化时）
        // 切换键盘时，状态可能不变（都是键盘显示），但高度会变化
        if (isKeyboardShown != isKeyboardVisible || (isKeyboardShown && heightChanged)) {
            // The branch runs when visibility flips or when the keyboard stays up with a height
            // change above 20px; a height change while hidden is ignored.
            if (isKeyboardShown) {
                // 键盘显示或切换（高度可能变化）
                targetView.post {
                    // Posted so the move runs after this layout pass, using the frame captured
                    // now; the callback below fires first.
                    adjustViewPosition(visibleFrame, keypadHeight)
                }
                keyboardVisibilityListener(true)
            } else {
                // 键盘隐藏
                isAnimating = true
                // Hiding always returns the view to 0 over 250ms, whatever offset it had.
                targetView.animate()
                    .translationY(0f)
                    .setDuration(250)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                        isAnimating = false
                    }
                    .start()
                keyboardVisibilityListener(false)
            }
            
            // State is stored only when a change was handled, so skipped passes keep the previous
            // baseline.
            isKeyboardVisible = isKeyboardShown
            lastKeyboardHeight = keypadHeight
        }
    }
    
    /**
     * 增强的键盘检测：使用多种方法检测键盘高度
     * @return Pair<键盘高度, 键盘是否显示>
     */
    private fun detectKeyboard(visibleFrame: Rect, rootView: View): Pair<Int, Boolean> {
        // Method 1 example: screen 2400, status bar 80, navigation bar 130 and a visible frame
        // 1400 high give 2400 - 80 - 130 - 1400 = 790.
        val screenHeight = getScreenHeight()
        val statusBarHeight = getStatusBarHeight()
        val navigationBarHeight = getNavigationBarHeight()
        
        // 方法1：根据 visibleFrame 计算
        val keypadHeightFromFrame = screenHeight - statusBarHeight - navigationBarHeight - 
            (visibleFrame.bottom - visibleFrame.top)
        
        // 方法2：根据根View高度变化计算
        val keypadHeightFromRootView = if (hasInitialHeight) {
            val rootViewHeight = rootView.height
            // 如果根View高度减少，说明键盘弹出了
            (initialRootViewHeight - rootViewHeight).takeIf { it > 0 } ?: 0
        } else {
            0
        }
        
        // 方法3：根据 visibleFrame.bottom 计算
        val keypadHeightFromVisibleBottom = screenHeight - visibleFrame.bottom - navigationBarHeight
        
        // 方法4：尝试使用 WindowInsets 获取键盘高度（Android 11+）
        var keypadHeightFromInsets = 0
        // Set whenever API 30+ insets exist, even when the IME inset is 0.
        var hasImeInsets = false
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            val rootWindowInsets = rootView.rootWindowInsets
            if (rootWindowInsets != null) {
                val imeInsets = rootWindowInsets.getInsets(WindowInsets.Type.ime())
                keypadHeightFromInsets = imeInsets.bottom
                hasImeInsets = true
            }
        }
        
        // 按优先级依次选用有效值
        // 键盘最小高度应该大于 100px（避免误判）
        val finalKeypadHeight = when {
            // 分屏/多窗口时窗口小于屏幕，按屏幕估算不可靠：WindowInsets 可用且输入法高度为 0，说明键盘未显示
            hasImeInsets && keypadHeightFromInsets == 0 && activity.isInMultiWindowMode -> 0
            // 如果 WindowInsets 返回了有效值，优先使用
            keypadHeightFromInsets > 100 && keypadHeightFromInsets < screenHeight * 0.8 -> 
                keypadHeightFromInsets
            // 如果 visibleFrame 返回了有效值，使用它
            keypadHeightFromFrame > 100 && keypadHeightFromFrame < screenHeight * 0.8 -> 
                keypadHeightFromFrame
            // 如果根View高度变化检测到了，使用它
            keypadHeightFromRootView > 100 && keypadHeightFromRootView < screenHeight * 0.8 -> 
                keypadHeightFromRootView
            // 如果 visibleFrame.bottom 返回了有效值，使用它
            keypadHeightFromVisibleBottom > 100 && keypadHeightFromVisibleBottom < screenHeight * 0.8 -> 
                keypadHeightFromVisibleBottom
            // 否则使用最大的值（保守策略）
            else -> maxOf(keypadHeightFromFrame, keypadHeightFromRootView, keypadHeightFromVisibleBottom, keypadHeightFromInsets)
        }
        
        // 判断键盘是否显示：高度大于阈值（100px 与 10% 屏幕高度中的较大值）
        val threshold = maxOf(100, (screenHeight * 0.1).toInt()) // 至少 100px 或 10% 屏幕高度
        // Each estimate is accepted only above 100 and below 0.8 of the screen, tried in the order
        // insets, frame, root view, visible bottom; for 2400px the window is 101 to 1919. If none
        // fits, the largest estimate is used. The threshold is then max(100, 240) = 240, so 790
        // counts as shown.
        val isKeyboardShown = finalKeypadHeight > threshold
        
        return Pair(finalKeypadHeight, isKeyboardShown)
    }
    
    /**
     * 获取屏幕真实高度
     */
    private fun getScreenHeight(): Int {
        val displayMetrics = DisplayMetrics()
        // Real metrics cover the whole display, including system bar areas, matching how the
        // estimates subtract those bars.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // Android 11+ 使用新的API
            val display = activity.display
            display?.getRealMetrics(displayMetrics)
        } else {
            // 旧版本API
            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        }
        return displayMetrics.heightPixels
    }
    
    /**
     * 调整View位置
     * @param visibleFrame 可见区域
     * @param keypadHeight 键盘高度
     */
    private fun adjustViewPosition(visibleFrame: Rect, keypadHeight: Int) {
        // getLocationOnScreen includes the current translation, so needTranslationY is relative to
        // it. Example: top 1500 and height 200 give bottom 1700; keyboardTop 1400 and margin 20
        // give a desired bottom of 1380, so the view moves a further 320 up.
        val location = IntArray(2)
        targetView.getLocationOnScreen(location)
        
        // targetView 底部位置
        val targetViewBottom = location[1] + targetView.height
        
        // 键盘顶部位置（可见区域的底部）
        val keyboardTop = visibleFrame.bottom
        
        // 计算需要移动的距离：
        // 目标是让 targetView 的底部距离键盘顶部有一定距离（marginFromKeyboard）
        // 如果 targetView 底部会被键盘遮挡，就需要向上移动
        val desiredBottomPosition = keyboardTop - marginFromKeyboard
        val needTranslationY = targetViewBottom - desiredBottomPosition
        
        // 如果需要移动，设置 translationY
        if (needTranslationY > 0) {
            // 标记开始动画
            isAnimating = true
            
            // 使用动画让移动更流畅
            targetView.animate()
                .translationY(targetView.translationY - needTranslationY)
                .setDuration(250)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    isAnimating = false
                }
                .start()
        } else if (targetView.translationY != 0f) {
            // 如果不需要移动但当前有 translationY，向下回移（最多恢复到 0）
            isAnimating = true
            
            // Moving back down never passes 0: at translationY -320 with need -100 the target is
            // -220, and with need -500 it is min(0, 180) = 0.
            targetView.animate()
                .translationY(minOf(0f, targetView.translationY - needTranslationY))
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
        // Without the platform dimen the fallback is 24dp, for example 72px at density 3.
        var result = 0
        val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = activity.resources.getDimensionPixelSize(resourceId)
        } else {
            // 如果无法获取，使用默认值
            result = (24 * activity.resources.displayMetrics.density).toInt()
        }
        return result
    }
    
    /**
     * 获取导航栏高度
     */
    private fun getNavigationBarHeight(): Int {
        // 优先使用 WindowInsets 获取导航栏高度（Android 11+）
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // On API 30+ with insets present, the bottom navigation inset is returned directly and
            // the checks below are skipped.
            val rootWindowInsets = activity.window.decorView.rootWindowInsets
            if (rootWindowInsets != null) {
                val navInsets = rootWindowInsets.getInsets(WindowInsets.Type.navigationBars())
                return navInsets.bottom
            }
        }
        
        // 检查设备是否有导航栏
        val hasNavigationBar = hasNavigationBar()
        
        if (!hasNavigationBar) {
            return 0
        }
        
        var result = 0
        
        // 使用 navigation_bar_height 系统资源
        val resourceId = activity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = activity.resources.getDimensionPixelSize(resourceId)
        }
        
        return result
    }
    
    /**
     * 检测设备是否有导航栏
     * 华为/荣耀设备单独处理
     */
    private fun hasNavigationBar(): Boolean {
        // For other brands, a bar is assumed only when the device reports neither a permanent menu
        // key nor a back key. For huawei or honor brands it depends only on a positive
        // navigation_bar_height dimen, and a lookup exception yields false.
        val brand = android.os.Build.BRAND.lowercase()
        val isHuawei = brand.contains("huawei") || brand.contains("honor")
        
        // 非华为/荣耀设备：检查设备配置
        if (!isHuawei) {
            val hasPermanentMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey()
            val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
            return !hasPermanentMenuKey && !hasBackKey
        }
        
        // 如果是荣耀/华为设备，只检查资源中的导航栏高度
        try {
            val resourceId = activity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            if (resourceId > 0) {
                val navBarHeight = activity.resources.getDimensionPixelSize(resourceId)
                if (navBarHeight > 0) {
                    return true // 有导航栏
                }
            }
        } catch (e: Exception) {
            // 忽略检查失败
        }
        
        return false // 无导航栏
    }
    
    /**
     * 开始监听键盘变化
     */
    fun start() {
        val rootView = activity.findViewById<View>(android.R.id.content)
        // start and stop both look up the content view and use the same listener instance, so stop
        // removes exactly what start added.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }
    
    /**
     * 停止监听键盘变化
     */
    fun stop() {
        val rootView = activity.findViewById<View>(android.R.id.content)
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }
    
    companion object {
        /**
         * 创建并启动键盘监听器
         * @param activity Activity 实例
         * @param targetViewId 目标 View 的资源 ID
         * @param keyboardVisibilityListener 键盘状态变化回调
         * @param marginFromKeyboard 目标 View 距离键盘的距离（像素，默认 0）
         * @return KeyboardAdjustHelper 实例
         */
        fun attach(
            activity: Activity,
            targetViewId: Int,
            keyboardVisibilityListener: (Boolean) -> Unit,
            marginFromKeyboard: Int = 0
        ): KeyboardAdjustHelper {
            // The id must resolve in the activity's current layout; a null result fails the
            // constructor's non-null parameter check.
            val targetView = activity.findViewById<View>(targetViewId)
            return KeyboardAdjustHelper(
                activity,
                targetView,
                keyboardVisibilityListener,
                marginFromKeyboard
            ).apply {
                start()
            }
        }
        
        /**
         * 创建并启动键盘监听器
         * @param activity Activity 实例
         * @param targetView 目标 View 实例
         * @param keyboardVisibilityListener 键盘状态变化回调
         * @param marginFromKeyboard 目标 View 距离键盘的距离（像素，默认 0）
         * @return KeyboardAdjustHelper 实例
         */
        fun attach(
            activity: Activity,
            targetView: View,
            keyboardVisibilityListener: (Boolean) -> Unit,
            marginFromKeyboard: Int = 0
        ): KeyboardAdjustHelper {
            return KeyboardAdjustHelper(
                activity,
                targetView,
                keyboardVisibilityListener,
                marginFromKeyboard
            ).apply {
                start()
            }
        }
        
        /**
         * 创建并启动键盘监听器（使用 dp 单位的 margin）
         * @param activity Activity 实例
         * @param targetViewId 目标 View 的资源 ID
         * @param keyboardVisibilityListener 键盘状态变化回调
         * @param marginFromKeyboardDp 目标 View 距离键盘的距离（dp，默认 0）
         * @return KeyboardAdjustHelper 实例
         */
        fun attachWithDp(
            activity: Activity,
            targetViewId: Int,
            keyboardVisibilityListener: (Boolean) -> Unit,
            marginFromKeyboardDp: Int = 0
        ): KeyboardAdjustHelper {
            // Dp convert to pixels by truncation, for example 5dp at density 2.75 gives 13.75,
            // which becomes 13px.
            val marginPx = (marginFromKeyboardDp * activity.resources.displayMetrics.density).toInt()
            val targetView = activity.findViewById<View>(targetViewId)
            return KeyboardAdjustHelper(
                activity,
                targetView,
                keyboardVisibilityListener,
                marginPx
            ).apply {
                start()
            }
        }
        
        /**
         * 创建并启动键盘监听器（使用 dp 单位的 margin）
         * @param activity Activity 实例
         * @param targetView 目标 View 实例
         * @param keyboardVisibilityListener 键盘状态变化回调
         * @param marginFromKeyboardDp 目标 View 距离键盘的距离（dp，默认 0）
         * @return KeyboardAdjustHelper 实例
         */
        fun attachWithDp(
            activity: Activity,
            targetView: View,
            keyboardVisibilityListener: (Boolean) -> Unit,
            marginFromKeyboardDp: Int = 0
        ): KeyboardAdjustHelper {
            val marginPx = (marginFromKeyboardDp * activity.resources.displayMetrics.density).toInt()
            return KeyboardAdjustHelper(
                activity,
                targetView,
                keyboardVisibilityListener,
                marginPx
            ).apply {
                start()
            }
        }
    }
}
