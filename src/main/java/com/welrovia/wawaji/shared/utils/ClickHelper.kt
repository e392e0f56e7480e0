/*
 * Debounces clicks through process-wide timestamps, so every caller shares one click window and
 * one page resume window. A click is blocked if it comes within 800 ms of the last accepted click
 * or within 1000 ms after setPageResumeTime.
 */
package com.welrovia.wawaji.shared.utils

object ClickHelper {
    private const val MIN_CLICK_DELAY = 800L // 最小间隔
    private const val PAGE_RESUME_DELAY = 1000L // 页面恢复后的延迟时间
    
    private var lastClickTime = 0L
    private var pageResumeTime = 0L

    fun isFastClick(time: Long = MIN_CLICK_DELAY): Boolean {
        val now = System.currentTimeMillis()
        // The window is measured from the last accepted click. For example, with an accepted click
        // at 1000 and a new one at 1500, 500 < 800, so the click is blocked and lastClickTime
        // stays at 1000.
        val fast = (now - lastClickTime < time)
        if (!fast) {
            lastClickTime = now
        }
        return fast
    }
    
    /**
     * 设置页面恢复时间
     */
    fun setPageResumeTime() {
        pageResumeTime = System.currentTimeMillis()
    }
    
    /**
     * 检查是否在页面恢复后的延迟期内
     */
    fun isInPageResumeDelay(delay: Long = PAGE_RESUME_DELAY): Boolean {
        val now = System.currentTimeMillis()
        // Before setPageResumeTime is first called, pageResumeTime is 0, so this returns false.
        return (now - pageResumeTime < delay)
    }
    
    /**
     * 综合检查：是否应该阻止点击
     */
    fun shouldBlockClick(): Boolean {
        // isFastClick runs first and records an accepted click even when the resume window then
        // blocks it.
        return isFastClick() || isInPageResumeDelay()
    }
}
