/*
 * Only logs the given index under the Game4RoomActivity tag.
 */
package com.welrovia.wawaji.feature.pk.ui

import android.util.Log

// Game4RoomActivity

fun webrtcClient_sendRoomSendTransparentMessage(index: Int) {
    Log.d("Game4RoomActivity", index.toString())
}
