/*
 * Identifies a user by avatar, nickname and id, all three nullable.
 */
package com.welrovia.wawaji.shared.data.bean

data class MatchUser(
    val avatar: String?,
    val nickName: String?,
    val userId: Long?
)
