/*
 * Describes one chatting user; each field defaults to 0 or empty.
 */
package com.welrovia.wawaji.shared.data.bean

data class RtmWsChattingUser(
    val id: Long = 0,
    val zegoUserId: String = "",
    val nickName: String = "",
    val avatar: String = "",
    val micStatus: Int = 0
)
