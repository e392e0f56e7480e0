package com.welrovia.wawaji.feature.pk.ui

import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper

// Game4RoomActivity

internal fun Game4RoomActivity.handleWebSocketMessage(message: String) {
        val pkMessage = WebSocketMessageHelper.parsePkMessage(message)
        // A null result from parsePkMessage is dropped without error.
        pkMessage?.let {
            // messageHandler is lateinit; messages arriving before it is set up are dropped
            val handler = try {
                messageHandler
            } catch (e: UninitializedPropertyAccessException) {
                null
            }
            handler?.handleMessage(it)
        }
    }
