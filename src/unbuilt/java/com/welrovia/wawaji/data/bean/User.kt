package com.welrovia.wawaji.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * desc : 用户信息
 */
@Parcelize
data class User(
    val id: String = "",
    val userId: String = "",
    val uId: String = "",
    val nickname: String = "",
    var name: String = "",
    var zegoName: String = "",
    val nowMoney: Double,
    val avatar: String
) : Parcelable
