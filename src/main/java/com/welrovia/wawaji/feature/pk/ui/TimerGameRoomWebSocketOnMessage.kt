/*
 * Parses raw WebSocket text into a PK message and passes it to the activity's handler. The message
 * is dropped if parsing returns null or the handler is not yet set.
 */
package com.welrovia.wawaji.feature.pk.ui

import com.welrovia.wawaji.feature.pk.handler.TimerPkMessageHandler
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper

/**
 * 接收 WebSocket 消息（等价原 `webSocket.setOnMessage { ... }`）。
 */
fun timerGameRoomWebSocketOnMessage(rawMessage: String, activity: TimerGameRoomActivity) {
    val message = WebSocketMessageHelper.parsePkMessage(rawMessage)
    if (message != null) {
        // messageHandler 尚未初始化时忽略该消息
        val handler: TimerPkMessageHandler? = try {
            activity.messageHandler
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        handler?.handleMessage(message)
    }
}
