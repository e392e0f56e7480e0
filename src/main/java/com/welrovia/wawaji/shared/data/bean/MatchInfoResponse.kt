/*
 * Groups a match with its users, players, rooms, user info and token; each part may be null.
 */
package com.welrovia.wawaji.shared.data.bean

data class MatchInfoResponse(
    val matchDTO: MatchDTO?,
    val onlineUserList: List<MatchUser>?,
    val playerDTOList: List<PlayerDTO>?,
    val roomDTOList: List<PkRoomDTO>?,
    val userInfo: MyUserInfo?,
    val zegoTokenDTO: ZegoTokenResponse?
)
