/*
 * Parcelable holder for a token string, its user id and app id.
 */
package com.welrovia.wawaji.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ZegoToken(
    val data: String,
    val userId: String,
    val appId: String
) : Parcelable
