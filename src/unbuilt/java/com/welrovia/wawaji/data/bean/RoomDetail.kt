/*
 * Holds one room's data, the current player (possibly absent), the viewing user and online users
 * as one Parcelable value.
 */
package com.welrovia.wawaji.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RoomDetail(
     val zegoTokenDTO: ZegoToken,
     val roomDTO: RoomDto,
     val player: User?,
     val myRoom: Boolean,
     val userInfo: User,
     val entryData: String?,
     val billId: String?,
     val chooseItems: List<ComposePrizeItem>?,
     val onlineUserList: List<User>?
): Parcelable
