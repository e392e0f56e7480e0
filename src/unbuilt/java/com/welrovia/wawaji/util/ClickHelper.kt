/*
 * Process-wide click throttle: one shared timestamp means all callers share a single 800 ms
 * window.
 */
package com.welrovia.wawaji.util

/**
 * 防止快速点击工具类
 */
object ClickHelper {
    // 上次点击时间戳
    private var lastClickTime: Long = 0
    // 最小间隔（毫秒）
    private const val MIN_CLICK_DELAY = 800L

    /**
     * 判断当前是否是快速点击
     * @return true: 快速点击（需要拦截）；false: 正常点击
     */
    fun isFastClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        // 计算与上一次点击的时间差
        val isFast = currentTime - lastClickTime < MIN_CLICK_DELAY
        // 未拦截时更新上次点击时间
        if (!isFast) {
            // Only accepted clicks move the timestamp: clicks at 1000, 1500 and 1900 ms give
            // false, true, false, because 1500 leaves the window anchored at 1000.
            lastClickTime = currentTime
        }
        return isFast
    }
}
