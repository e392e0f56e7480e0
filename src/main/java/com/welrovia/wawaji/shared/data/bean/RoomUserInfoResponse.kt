/*
 * Holds a user's role and VIP levels; every field has a default, so it can be built with no
 * arguments.
 */
package com.welrovia.wawaji.shared.data.bean

data class RoomUserInfoResponse(
    val adminVipLevel: String? = null,
    val adminVipLevelIcon: String? = null,
    val role: Int = 0,
    val vipLevel: String? = null,
    val vipLevelIcon: String? = null
)
