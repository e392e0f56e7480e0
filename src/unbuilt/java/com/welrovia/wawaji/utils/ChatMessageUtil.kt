/*
 * Builds outgoing chat messages as JSON and parses incoming JSON back into ChatMessage, both
 * through one shared Gson instance; the public calls go either from text straight to a JSON string
 * or from JSON to an object.
 */
package com.welrovia.wawaji.utils

import com.google.gson.Gson
import com.welrovia.wawaji.data.bean.ChatMessage
import com.welrovia.wawaji.data.bean.ChatMsgContent

object ChatMessageUtil {
    // Gson 实例
    private val gson = Gson()

    // 创建文本消息
    private fun createTextMessage(text: String): ChatMessage {
        // The two builders differ only in the destination, "chat" here and "voiceChat" in the
        // voice variant; the content type is "text" in both.
        return ChatMessage(
            to = "chat",
            content = ChatMsgContent(
                type = "text",
                content = text
            )
        )
    }

    // 创建语音消息
    private fun createVoiceTextMessage(text: String): ChatMessage {
        return ChatMessage(
            to = "voiceChat",
            content = ChatMsgContent(
                type = "text",
                content = text
            )
        )
    }

    // 转换为 JSON 字符串
    private fun toJson(chatMessage: ChatMessage): String {
        return gson.toJson(chatMessage)
    }

    // 从 JSON 字符串解析，解析失败时返回 null
    fun fromJson(json: String): ChatMessage? {
        // Malformed input is not reported, so a caller sees only null and cannot tell why parsing
        // failed.
        return try {
            gson.fromJson(json, ChatMessage::class.java)
        } catch (e: Exception) {
            null
        }
    }

    // 创建并直接转换为 JSON 的便捷方法
    fun createTextMessageJson(text: String): String {
        return toJson(createTextMessage(text))
    }

    fun createVoiceMessageJson(text: String): String {
        return toJson(createVoiceTextMessage(text))
    }
}
