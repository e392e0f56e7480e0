/*
 * Holds a total and users; onlineUserList defaults to an empty list but also accepts null.
 */
package com.welrovia.wawaji.shared.data.bean

class GameInfo(val total: Int, val player: User? ,val onlineUserList: List<User>? = emptyList())
