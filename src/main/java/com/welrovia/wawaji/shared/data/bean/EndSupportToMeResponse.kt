/*
 * Carries the outcome of a match; every field except winStatus and winner may be null.
 */
package com.welrovia.wawaji.shared.data.bean

data class EndSupportToMeResponse(
    val matchId: Long?, val nextMatchId: Long?,
    val outTickets: Long?, val playerDTOList: List<PlayerDTO>?,
    val winStatus: Int, val winner: List<Long>,
    val endTip: String?
)
