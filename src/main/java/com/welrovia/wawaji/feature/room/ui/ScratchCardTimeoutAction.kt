/*
 * On timeout, logs the cell number, then sends command 515 and sets the game button back to
 * GAME_START, like the end-game action.
 */
package com.welrovia.wawaji.feature.room.ui

import android.util.Log
import com.welrovia.wawaji.shared.data.bean.GameState

private class ScratchCardTimeoutAction(
    private val number: String,
    private val activity: RoomActivity
) : () -> Unit {
    override fun invoke() {
        Log.d("ScratchCard", "超时操作，格子: $number")
        activity.sendCmd(515)
        activity.updateGameButtonState(GameState.GAME_START)
    }
}
