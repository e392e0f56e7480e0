package com.welrovia.wawaji.shared.data.bean

import java.math.BigInteger

// 助战币用户排行的 Data Transfer Object
data class PkTicketUserRank(
    val avatar: String?,
    val costTickets: Long?,  // 支出助战币
    val nickName: String?,
    val rank: Int,
    val supportNumFormat: String?,
    val supportTickets: BigInteger?,
    val uid: String?,
    val showCost: Int
)
