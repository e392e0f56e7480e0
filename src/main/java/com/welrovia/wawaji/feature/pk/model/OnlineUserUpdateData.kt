/*
 * Holds a match id, its online user list and the online total; any field may be null.
 */
package com.welrovia.wawaji.feature.pk.model

data class OnlineUserUpdateData(
    val matchId: String?,
    val onlineUserList: List<OnlineUser>?,
    val onlineTotal: Int?
)
