/*
 * Parcelable pair of an optional user and an optional room detail, both null by default.
 */
package com.welrovia.wawaji.shared.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class InitialData(val userInfo: User? = null, val roomDetail: com.welrovia.wawaji.shared.data.bean.RoomDetail? = null) : Parcelable
