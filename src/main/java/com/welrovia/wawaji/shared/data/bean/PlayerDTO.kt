package com.welrovia.wawaji.shared.data.bean

import java.math.BigInteger

// 玩家 Data Transfer Object
data class PlayerDTO(
    val allInUserList: List<MatchUser>?,
    val avatar: String?,
    val currentLevel: Int?,
    val hadSetReward: Int?,
    val hadSupport: Int,
    val matchId: Long?,
    val nickName: String?,
    val remark: String?,
    val playerNo: String,
    val result: String?,
    val supportNum: BigInteger,
    val userId: Long?,
    val supportRatioNum: Float?,
    val supportNumFormat: String,
    val supportUserNum: Int,  // 助战人数
    val rewardSet: String?,
    val selectPositions: String?,
    val roomResult: Int,
    val targetResult: Int,
    val overStatus: Int,
    val selectRewardNum: Int,  // 选中的奖励数
    val selectWinNum: Int,  // 已赢得的奖励数
    val isLight: Int?,  // 发光
    val rank: Int,
    val _isPromoted: Boolean = false,
    val rewardSetType: Int
) {
    // 已标记晋级, 或选中的奖励数等于已赢得的奖励数
    fun isPromoted() = _isPromoted || selectRewardNum == selectWinNum
}
