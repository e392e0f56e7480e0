/*
 * Parcelable user record; @Parcelize generates the parcel code, and the defaults are empty strings
 * and zero ids.
 */
package com.welrovia.wawaji.shared.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RtmApplyUser(
    val avatar: String = "",
    val id: Long = 0,
    val nickName: String = "",
    val userId: Long = 0
) : Parcelable
