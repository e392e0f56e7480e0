/*
 * Parcelable user record that can be passed between Android components; the six identity and name
 * strings default to empty, while money, avatar and the two Int flags must always be supplied.
 */
package com.welrovia.wawaji.shared.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Only name and zegoName are var, so they alone can change after construction.
 */
@Parcelize
data class User(
    val id: String = "",

    val userId: String = "",
    val uid: String = "",
    val nickname: String = "",

    var name: String = "",
    var zegoName: String = "",
    val nowMoney: String,

    val avatar: String,
    val hasSilencePermission: Int,
    val role: Int
) : Parcelable
