/*
 * Every field has a default, so RtmWsPlayer() builds an empty entry.
 */
package com.welrovia.wawaji.shared.data.bean

/**
 * micStatus is a plain Int whose default is 0.
 */
data class RtmWsPlayer(
    val zegoUserId: String = "",
    val nickName: String = "",
    val avatar: String = "",
    val micStatus: Int = 0
)
