/*
 * Timeout callback that logs the cell, sends command 515, then sets the button state to
 * GAME_START. These are the same steps as ScratchCardEndGame.
 */
package com.welrovia.wawaji.ui

import android.util.Log
import com.welrovia.wawaji.data.bean.GameState

/**
 * 超时回调
 */
internal class ScratchCardTimeout(
    private val number: String,
    private val activity: RoomActivity
) : Function0<Unit> {

    override fun invoke() {
        Log.d("ScratchCard", "超时操作，格子: $number")
        activity.sendCmd(515)
        activity.updateGameButtonState(GameState.GAME_START)
    }
}
