/*
 * On a WebSocket state change, unless the match has finished, joins the match room if needed and
 * then calls tryFetchApi with 1.
 */
package com.welrovia.wawaji.feature.pk.ui

import com.welrovia.wawaji.feature.pk.model.GameState

/**
 * WebSocket 状态变化回调（等价原 `webSocket.setOnStateChanged { ... }`）。
 */
fun timerGameRoomWebSocketOnStateChanged(activity: TimerGameRoomActivity) {
    // 比赛已结束时不再处理
    if (GameState.FINISHED == activity.gameStateManager.currentState) {
        return
    }
    activity.joinMatchRoomIfNeeded()
    activity.tryFetchApi(1)
}
