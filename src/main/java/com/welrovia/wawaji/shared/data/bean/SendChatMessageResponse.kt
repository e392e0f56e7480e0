/*
 * Holds the nickName and content returned for a sent chat message.
 */
package com.welrovia.wawaji.shared.data.bean

/**
 * Both fields are nullable and default to null.
 */
data class SendChatMessageResponse(
    val nickName: String? = null,
    val content: String? = null
)
