/*
 * Parses each incoming socket text once and routes it by serviceType: room and opView payloads go
 * to their activity handlers, rtm payloads are decoded with Gson for voiceManager, and closePic
 * replaces any open ClosePicDialog.
 */
package com.welrovia.wawaji.feature.room.ui

import android.util.Log
import com.google.gson.Gson
import com.welrovia.wawaji.feature.room.ui.dialog.ClosePicDialog
import com.welrovia.wawaji.shared.data.bean.RtmWsMessage
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper

/**
     * 统一处理接收消息的方法
     */
    internal fun RoomActivity.handleIncomingMessage(msg: String) {
        val wsMessage = WebSocketMessageHelper.parseMessage(msg)
        // A null parse result makes the whole message a no-op, and unknown serviceType values fall
        // into the empty else branch.
        wsMessage?.let { message ->
            when (message.serviceType) {
                "room" -> {
                    handleWebSocketMessage(message)
                }
                "rtm" -> {
                    // A malformed rtm payload is only logged, so one bad message does not end
                    // message handling with an exception.
                    try {
                        val rtmMsg = Gson().fromJson(message.data, RtmWsMessage::class.java)
                        voiceManager.onRtmMessage(rtmMsg)
                    } catch (e: Exception) {
                        Log.e("RoomActivity", "RTM消息解析失败: ${e.message}")
                    }
                }
                "closePic" -> {
                    // showPic becomes empty when data is not an object, the key is missing or its
                    // value is JSON null; for example {"showPic":null} yields "" and the message
                    // is ignored.
                    val showPic = message.data.takeIf { it.isJsonObject }
                        ?.asJsonObject?.get("showPic")?.takeUnless { it.isJsonNull }?.asString ?:""
                    if (showPic.isBlank()) return@let
                    // No dialog is shown on a finishing or destroyed activity.
                    if (!isFinishing && !isDestroyed) {
                        // The previous dialog is dismissed first, so at most one ClosePicDialog is
                        // tracked at a time.
                        closePicDialog?.dismiss()
                        ClosePicDialog(this, showPic).also {
                            it.show()
                            closePicDialog = it
                        }
                    }
                }
                "opView" -> {
                    handleOperationViewMessage(message.data)
                }
                else -> {}
            }
        }
    }
