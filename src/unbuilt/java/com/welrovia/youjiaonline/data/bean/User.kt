/*
 * Parcelable user record whose fields all default to empty values, so it can be built with no
 * arguments.
 */
package com.welrovia.youjiaonline.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class User(
    val admin: Boolean = false,

    val chapterTops: List<String> = emptyList(),

    val collectIds: List<String> = mutableListOf(),

    val email: String = "",

    val icon: String = "",
    val id: String = "",

    val nickname: String = "",

    val password: String = "",

    val token: String = "",

    val type: Int = 0,

    val username: String = ""

) : Parcelable
