/*
 * Parcelable user record with a mic number and status; micStatus defaults to 1 and avatar to null,
 * while the ids default to zero.
 */
package com.welrovia.wawaji.shared.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RtmChattingUser(
    val avatar: String? = null,
    val id: Long = 0,
    val micNo: Int = 0,
    val micStatus: Int = 1,
    val nickName: String = "",
    val userId: Long = 0,
    val zegoUserId: String = ""
) : Parcelable
