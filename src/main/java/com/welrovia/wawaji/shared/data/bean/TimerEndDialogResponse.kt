/*
 * Timer-end dialog fields, all nullable but without defaults, so each must be passed explicitly.
 */
package com.welrovia.wawaji.shared.data.bean

data class TimerEndDialogResponse(
    val avatar: String?,
    val currentLevel: Int?,
    val dialogType: Int?,
    val nickName: String?,
    val rank: String?,
    val seconds: String?,
    val userId: Long?,
    val winCoinNum: Int?,
    val winTime: String?
)
