/*
 * Builds chat messages and turns them into JSON strings with one shared Gson instance, and parses
 * incoming JSON back into ChatMessage. The public helpers choose the outer type, "chat" or
 * "voiceChat". The content is always a text body.
 */
package com.welrovia.wawaji.shared.utils

import com.google.gson.Gson
import com.welrovia.wawaji.shared.data.bean.ChatMessage
import com.welrovia.wawaji.shared.data.bean.ChatMsgContent

object ChatMessageUtil {
    private val gson = Gson()

    // 文本-text
    private fun createTextMessage(text: String): ChatMessage {
        // The outer type marks an ordinary chat message, and the inner msg_type marks the content
        // as text.
        return ChatMessage(
            type = "chat",
            msg = ChatMsgContent(msg_type = "text", msg_text = text)
        )
    }
    // 文本-voiceText
    private fun createVoiceTextMessage(text: String): ChatMessage {
        // Differs from a text message only in type "voiceChat". The content is still plain
        // text.
        return ChatMessage(
            type = "voiceChat",
            msg = ChatMsgContent(msg_type = "text", msg_text = text)
        )
    }


    private fun toJson(chatMessage: ChatMessage): String {
        return gson.toJson(chatMessage)
    }

    fun fromJson(json: String): ChatMessage? {
        return try {
            // Malformed JSON gives null instead of an exception, so callers must handle a null
            // message.
            gson.fromJson(json, ChatMessage::class.java)
        } catch (e: Exception) {
            null
        }
    }

    // 便捷方法
    fun createTextMessageJson(text: String): String {
        return toJson(createTextMessage(text))
    }

    fun createVoiceMessageJson(text: String): String {
        return toJson(createVoiceTextMessage(text))
    }
}
