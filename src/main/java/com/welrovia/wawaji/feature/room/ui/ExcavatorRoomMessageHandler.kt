/*
 * Parses a raw WebSocket string and dispatches it by service type. Room and rcOp messages go to
 * their handlers. Rtm payloads are decoded for the voice manager. closePic replaces any open
 * close-picture dialog. A null parse result or an unmatched type does nothing.
 */
package com.welrovia.wawaji.feature.room.ui

import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.welrovia.wawaji.feature.room.ui.dialog.ClosePicDialog
import com.welrovia.wawaji.shared.data.bean.RtmWsMessage
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper

/**
 * WebSocket消息处理器 根据消息类型分发到UI模块处理
 */
    internal fun ExcavatorRoomActivity.handleWebSocketMessage(rawMessage: String) {
        val message = WebSocketMessageHelper.parseMessage(rawMessage)
        message?.let { msg ->
            when (msg.serviceType) {
                "room" -> handleWebSocketMessage(msg)
                "rcOp" -> {
                    handleRcOpMessage(msg)
                }

                "rtm" -> {
                    // RTM消息：分发到语音聊天管理器处理
                    try {
                        // If decoding fails, the error is logged and the message is dropped
                        // without affecting later dispatch.
                        val rtmMessage = Gson().fromJson(msg.data, RtmWsMessage::class.java)
                        voiceManager.onRtmMessage(rtmMessage)
                    } catch (e: Exception) {
                        Log.e("RoomActivity", "RTM消息解析失败: ${e.message}")
                    }
                }

                "closePic" -> {
                    val showPic = (msg.data as? JsonObject)?.get("showPic")
                        ?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
                    // A missing, non-primitive or blank showPic, or a finishing or destroyed
                    // activity, shows no dialog.
                    if (showPic.isBlank() || isFinishing || isDestroyed) return

                    // Dismissing the previous dialog first keeps only one on screen.
                    closePicDialog?.dismiss()
                    closePicDialog = ClosePicDialog(this, showPic).also {
                        it.show()
                    }
                }
            }
        }
    }
