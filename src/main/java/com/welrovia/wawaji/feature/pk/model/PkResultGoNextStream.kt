/*
 * Carries a user's avatar, level, nickname, result, match id and next stream id; all seven fields
 * are nullable.
 */
package com.welrovia.wawaji.feature.pk.model

data class PkResultGoNextStream(
    val avatar: String?,
    val level: Int?,
    val matchId: Long?,
    val nickName: String?,
    val result: Int?,
    val goNextStreamId: String?,
    val userId: Long?
)
