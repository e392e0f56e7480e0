/*
 * Parses a socket string into a PK message and passes it to the activity's handler; a null parse
 * result, or a handler not yet initialized, drops it.
 */
package com.welrovia.wawaji.feature.pk.ui

import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper

internal suspend fun handleWebSocketMessage(activity: GameRoomActivity, msg: String) {
    val message = WebSocketMessageHelper.parsePkMessage(msg)
    if (message != null) {
        // messageHandler 尚未初始化时忽略该消息
        val handler = try {
            activity.messageHandler
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        handler?.handleMessage(message)
    }
}
