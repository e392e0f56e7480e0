package com.welrovia.wawaji.feature.pk.model

/**
 * 校准广播数据
 * @param playerNo 选择的玩家序号
 * @param userId 用户ID
 * @param waitSelectNum 预选用户数
 */
data class CalibrationBroadcastData(
    val playerNo: Int?,
    val userId: Long?,
    val waitSelectNum: Int?
)
