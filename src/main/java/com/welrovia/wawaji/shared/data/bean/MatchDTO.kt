/*
 * Holds one match's state as plain values; most fields are nullable, while guessUserNum, gameTime
 * and matchType are non-null and always carry a value.
 */
package com.welrovia.wawaji.shared.data.bean

data class MatchDTO(
    val endTime: String?,
    val matchGroupId: Long?,
    val matchId: Long?,
    val startTime: String?,
    val status: Int?,
    val type: Int?,
    val winner: List<String>?,
    val onlineTotal: Int?,
    val remainSeconds: Int?,
    val zegoRoomId: String?,
    val matchNo: String?,
    val guessUserNum: Int,
    val gameTime: Long,
    val matchType: Int,
)
