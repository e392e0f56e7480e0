/*
 * Supplies a no-argument callback that only writes a debug log line.
 */
package com.welrovia.wawaji.feature.pk.ui

import android.util.Log

/**
 * 计时比赛结束弹框数据请求中的回调。
 */
internal object TimerGameRoomActivityObserveTimerEndDialog1 : () -> Unit {
    override fun invoke() {
        Log.d("TimerGameRoomActivity", "计时比赛结束弹框数据请求中")
    }
}
