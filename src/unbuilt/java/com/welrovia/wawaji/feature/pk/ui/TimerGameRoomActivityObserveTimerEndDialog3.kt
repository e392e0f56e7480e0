/*
 * Supplies a callback that takes an error text and logs it at error level.
 */
package com.welrovia.wawaji.feature.pk.ui

import android.util.Log

/**
 * 加载计时比赛结束弹框数据后的失败回调。
 */
internal object TimerGameRoomActivityObserveTimerEndDialog3 : (String) -> Unit {
    override fun invoke(error: String) {
        Log.e("TimerGameRoomActivity", "计时比赛结束弹框数据请求失败: $error")
    }
}
