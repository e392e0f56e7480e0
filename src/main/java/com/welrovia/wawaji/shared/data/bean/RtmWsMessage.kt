/*
 * Pairs an integer message type with optional RtmWsMsgInfo content, which is null when absent.
 */
package com.welrovia.wawaji.shared.data.bean

data class RtmWsMessage(
    val type: Int = 0,
    val msgInfo: RtmWsMsgInfo? = null
)
