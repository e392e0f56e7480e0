/*
 * Holds a total, the current player and online users, both nullable.
 */
package com.welrovia.wawaji.data.bean

class GameInfo(
    val total: Int,
    val player: User?, // 当前游戏玩家
    val onlineUserList: List<User>? = emptyList() // 在线用户列表
)
