/*
 * Builds and parses chat messages as JSON through one shared Gson instance; the only public
 * builder makes text messages of chat type and returns their JSON, while parsing turns any failure
 * into null.
 */
package com.welrovia.wawaji.util

import com.google.gson.Gson
import com.welrovia.wawaji.data.bean.ChatMessage
import com.welrovia.wawaji.data.bean.ChatMsgContent

object ChatMessageUtil {

    private val gson: Gson = Gson()

    // 创建文本聊天消息
    private fun createTextMessage(text: String): ChatMessage {
        val content = ChatMsgContent(
            msgType = "text",
            text = text
        )

        return ChatMessage(
            mtype = "chat",
            chatMsg = content
        )
    }

    // 转换为JSON字符串
    private fun toJson(chatMessage: ChatMessage): String {
        return gson.toJson(chatMessage)
    }

    // 从JSON字符串解析
    fun fromJson(json: String): ChatMessage? {
        return try {
            // Any parse exception, for example from malformed JSON, is caught and turned into
            // null, so callers must check the result.
            gson.fromJson(json, ChatMessage::class.java)
        } catch (e: Exception) {
            null
        }
    }

    // 便捷方法：创建文本消息并转为JSON
    fun createTextMessageJson(text: String): String {
        // For example, "hi" becomes a message with mtype "chat" whose content has msgType "text"
        // and text "hi", then serialized.
        val message = createTextMessage(text)
        return toJson(message)
    }
}
