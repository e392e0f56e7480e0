/*
 * Null-tolerant checks that compare the player's or the mic user's id with the room's userInfo
 * userId, or test for an empty mic.
 */
package com.welrovia.wawaji.ext

import com.welrovia.wawaji.data.bean.RoomDetail
import com.welrovia.wawaji.rtc.IRtcPlayer
import com.welrovia.wawaji.viewmodel.RoomViewModel

fun IRtcPlayer?.isAnchor(roomDetail: RoomDetail?): Boolean {
    // If both sides are null, such as a null receiver and null userInfo, the ids compare equal and
    // this returns true.
    return this?.player?.id == roomDetail?.userInfo?.userId
}

fun RoomViewModel?.isMicUser(roomDetail: RoomDetail?): Boolean {
    val userID = this?.voiceUser?.userID
    // The null check makes a missing mic user give false, even when the room userId is also null.
    return userID != null && userID == roomDetail?.userInfo?.userId
}

fun RoomViewModel?.isMicEmpty(): Boolean {
    return this?.voiceUser == null
}
