package com.welrovia.wawaji.feature.pk.model

/**
 * 比赛状态数据
 * @param matchId 比赛ID
 * @param status 比赛状态
 * @param remainSeconds 完成倒计时（秒）
 * @param winer 胜利方列表
 */
data class MatchStatus(
    val matchId: String?,
    val status: Int?,
    val remainSeconds: Int?,
    val winer: List<Long>?
)
