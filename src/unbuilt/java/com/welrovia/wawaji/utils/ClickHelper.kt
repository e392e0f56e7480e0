/*
 * Debounces clicks with two process-wide timestamps held in this singleton, the last accepted
 * click and the last page resume; shouldBlockClick checks both.
 */
package com.welrovia.wawaji.utils

object ClickHelper {
    private const val MIN_CLICK_DELAY = 800L
    private const val PAGE_RESUME_DELAY = 1000L // 页面重新获得焦点后的延迟时间
    private var lastClickTime: Long = 0
    private var pageResumeTime: Long = 0

    fun isFastClick(time: Long = MIN_CLICK_DELAY): Boolean {
        val currentTime = System.currentTimeMillis()
        // Only an accepted click moves lastClickTime, so with the 800 ms default, taps at 0, 500
        // and 900 ms are accepted, blocked and accepted.
        val flag = currentTime - lastClickTime < time
        if (!flag) {
            lastClickTime = currentTime
        }
        return flag
    }

    /**
     * 设置页面重新获得焦点的时间
     */
    fun setPageResumeTime() {
        pageResumeTime = System.currentTimeMillis()
    }

    /**
     * 检查是否在页面重新获得焦点后的延迟时间内
     */
    fun isInPageResumeDelay(delay: Long = PAGE_RESUME_DELAY): Boolean {
        return System.currentTimeMillis() - pageResumeTime < delay
    }

    /**
     * 综合检查是否应该阻止点击
     */
    fun shouldBlockClick(): Boolean {
        // isFastClick runs first and records an accepted click time even when the resume delay
        // then blocks the click.
        return isFastClick() || isInPageResumeDelay()
    }
}
