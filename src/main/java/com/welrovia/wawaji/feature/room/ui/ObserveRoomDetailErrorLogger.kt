/*
 * Writes the given message as an error log under the DeviceControlActivity tag.
 */
package com.welrovia.wawaji.feature.room.ui

import android.util.Log

private object ObserveRoomDetailErrorLogger : (String) -> Unit {
    override fun invoke(message: String) {
        Log.e("DeviceControlActivity", "error: $message")
    }
}
