/*
 * Logs the given integer at debug level under a fixed tag.
 */
package com.welrovia.wawaji.feature.pk.ui

import android.util.Log

internal object SendRoomTransparentMessageLogger : Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        Log.d("Game1RoomActivity", "${p1}")
    }
}
