/*
 * Helpers that compare the player id or the view model's voice user id with the room detail's user
 * id, check whether a voice user is set, add hidden full-size panels, and convert dp to pixels.
 */
package com.welrovia.wawaji.shared.ext

import android.content.res.Resources
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.welrovia.wawaji.feature.room.vm.RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.shared.data.bean.RoomDetail

fun IRtcPlayer?.isAnchor(roomDetail: RoomDetail?): Boolean {
    Log.d("isAnchor", "${this?.getPlayer()?.id} |||${roomDetail?.userInfo?.userId}")
    // If both ids are null, for example a null receiver and null room detail, this returns true.
    return this?.getPlayer()?.id == roomDetail?.userInfo?.userId
}

fun RoomViewModel?.isMicUser(roomDetail: RoomDetail?): Boolean {
    val userID = this?.voiceUser?.userID
    val roomUserID = roomDetail?.userInfo?.userId

    Log.d("VoiceManager", "连麦ID${userID}  :当前ID:${roomUserID}")

    // The null check keeps an unset voice user from matching a missing room user id.
    return userID != null && userID == roomUserID
}

fun RoomViewModel?.isMicEmpty(): Boolean {
    return this?.voiceUser == null
}

fun FrameLayout.addPanel(view: View) {
    addView(
        view,
        FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
    )
    // The panel stays hidden until a caller makes it visible.
    view.visibility = View.GONE
}

/**
 * Uses the system display density, so 10f at density 2.0 gives 20f.
 */
fun Float.dp(): Float = this * Resources.getSystem().displayMetrics.density
