package com.welrovia.wawaji.feature.pk.model

/**
 * 竞猜人数更新数据
 * @param matchId 比赛ID
 * @param guessUserNum 竞猜用户数量
 */
data class GuessNumUpdateData(
    val matchId: String?,
    val guessUserNum: Int?
)
