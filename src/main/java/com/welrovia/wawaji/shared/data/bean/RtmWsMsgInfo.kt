/*
 * Holds the content carried by RtmWsMessage; every field has a default, so missing values become 0
 * or null.
 */
package com.welrovia.wawaji.shared.data.bean

data class RtmWsMsgInfo(
    val hasUnRead: Int = 0,
    val msgContent: String? = null,
    val chattingList: List<RtmWsChattingUser>? = null,
    val player: RtmWsPlayer? = null,
    val id: Long = 0,
    val status: Int = 0,
    val micNo: Int = 0,
    val applyStatus: Int = 0
)
