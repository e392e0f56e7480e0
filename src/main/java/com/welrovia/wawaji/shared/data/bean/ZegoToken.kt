/*
 * Parcelable bundle holding token data, user id and app id, all as strings.
 */
package com.welrovia.wawaji.shared.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ZegoToken(val data:String,
                     val userId: String,
                     val appId:String): Parcelable
