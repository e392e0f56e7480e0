/*
 * Logs the end-game choice with its cell number, then sends command 515 and sets the game button
 * back to GAME_START, the same steps as the timeout action.
 */
package com.welrovia.wawaji.feature.room.ui

import android.util.Log
import com.welrovia.wawaji.shared.data.bean.GameState

private class ScratchCardEndGameAction(
    private val number: String,
    private val activity: RoomActivity
) : () -> Unit {
    override fun invoke() {
        Log.d("ScratchCard", "用户选择结束游戏，格子: $number")
        activity.sendCmd(515)
        activity.updateGameButtonState(GameState.GAME_START)
    }
}
