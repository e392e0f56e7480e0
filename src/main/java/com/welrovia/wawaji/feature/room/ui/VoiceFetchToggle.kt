/*
 * Asks the activity's voice manager to fetch RTM info when passed true; false does nothing and
 * logs nothing.
 */
package com.welrovia.wawaji.feature.room.ui

import android.util.Log

private class VoiceFetchToggle(
    private val activity: RoomActivity
) : (Boolean) -> Unit {
    override fun invoke(enable: Boolean) {
        if (enable) {
            activity.voiceManager.fetchRtmInfo()
            Log.d("observeRoomDetail", "fetchRtmInfo")
        }
    }
}
