/*
 * Immutable user record where avatar, nickname, match type and user id may be null, but playerNo,
 * role and the counts are required.
 */
package com.welrovia.wawaji.shared.data.bean

data class MyUserInfo(

    val avatar: String?,
    val matchUserType: Int?,
    val nickName: String?,
    val playerNo: String,
    val userId: Long?,
    val role: String,
    val seconds: Long,
    val hasSilencePermission: Int,
    val waitSelectNum: Int,
)
