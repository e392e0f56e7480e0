/*
 * Writes the given message to the error log under a fixed tag.
 */
package com.welrovia.wawaji.feature.room.ui

import android.util.Log

object RoomDetailErrorLogger : (String) -> Unit {
    override fun invoke(message: String) {
        Log.e("DeviceControlActivity", "error: $message")
    }
}
