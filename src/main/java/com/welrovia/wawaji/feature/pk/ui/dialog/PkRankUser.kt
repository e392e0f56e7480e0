/*
 * Holds one ranked supporter's display data: avatar, nickname, score, rank and cost fields.
 */
package com.welrovia.wawaji.feature.pk.ui.dialog

import java.math.BigInteger

data class PkRankUser(
    val avatar: String,
    val nickname: String,
    val score: BigInteger,
    val rank: Int,
    val costTickets: Long?,
    val supportNumFormat: String,
    val showCost: Int
)
