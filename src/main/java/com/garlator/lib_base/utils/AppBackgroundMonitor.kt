/*
 * Watches the whole process's lifecycle through ProcessLifecycleOwner and runs a callback when the
 * app comes back to the foreground after at least timeoutMs in the background. init stores the
 * settings and registers the observer. onStop records the background state and its start time, and
 * onStart checks the elapsed time before clearing that state.
 */
package com.garlator.lib_base.utils

import android.content.Context
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

object AppBackgroundMonitor : DefaultLifecycleObserver {
    private const val TAG = "AppBackgroundMonitor"

    // 配置项
    private var timeoutMs = 5 * 60 * 1000L // 默认5分钟
    private var onTimeoutReturn: (() -> Unit)? = null

    // 内部状态
    private var isInBackground = false
    private var backgroundTime: Long = 0L
    private var appContext: Context? = null

    /**
     * 初始化（需在Application中调用）
     * @param context 上下文
     * @param timeout 超时时间（毫秒）
     * @param onTimeout 超时回调
     */
    fun init(
        context: Context,
        timeout: Long = 5 * 60 * 1000L,
        onTimeout: (() -> Unit)? = null
    ) {
        appContext = context.applicationContext
        timeoutMs = timeout
        onTimeoutReturn = onTimeout

        // Removing before adding means repeated init calls never register this observer twice.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStop(owner: LifecycleOwner) {
        // 应用真正退到后台（所有Activity都停止）
        isInBackground = true
        backgroundTime = System.currentTimeMillis()
        Log.d(TAG, "应用进入后台，开始计时")
    }

    override fun onStart(owner: LifecycleOwner) {
        // isInBackground starts false, so the onStart at launch does nothing.
        if (isInBackground) {
            // 应用从后台回到前台
            val bgDuration = System.currentTimeMillis() - backgroundTime
            // The check is inclusive: with the default 300000 ms, an absence of exactly 300000 ms
            // fires the callback and logs 300 seconds, while 299999 ms does not.
            if (bgDuration >= timeoutMs) {
                Log.d(TAG, "应用后台超过${timeoutMs/1000}秒后回到前台")
                onTimeoutReturn?.invoke()
            }
            isInBackground = false
        }
    }

    /** 获取当前是否在后台 */
    fun isAppInBackground() = isInBackground

    /** 获取在后台的持续时间 */
    fun backgroundDuration(): Long =
        if (isInBackground) System.currentTimeMillis() - backgroundTime else 0L
}
