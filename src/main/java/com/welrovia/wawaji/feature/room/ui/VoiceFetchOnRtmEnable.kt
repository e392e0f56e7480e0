/*
 * When called with true, the activity's voice manager fetches RTM info and a debug line is logged.
 * A call with false does nothing.
 */
package com.welrovia.wawaji.feature.room.ui

import android.util.Log

class VoiceFetchOnRtmEnable(
    private val activity: ExcavatorRoomActivity
) : (Boolean) -> Unit {
    override fun invoke(enable: Boolean) {
        if (enable) {
            activity.voiceManager.fetchRtmInfo()
            Log.d("observeRoomDetail", "fetchRtmInfo")
        }
    }
}
