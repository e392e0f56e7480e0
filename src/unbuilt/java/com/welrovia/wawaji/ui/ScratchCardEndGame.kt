/*
 * Callback that logs the chosen cell, sends command 515, then sets the game button state to
 * GAME_START. ScratchCardTimeout performs the same two steps.
 */
package com.welrovia.wawaji.ui

import android.util.Log
import com.welrovia.wawaji.data.bean.GameState

/**
 * 结束游戏回调
 */
internal class ScratchCardEndGame(
    private val number: String,
    private val activity: RoomActivity
) : Function0<Unit> {

    override fun invoke() {
        Log.d("ScratchCard", "用户选择结束游戏，格子: $number")
        activity.sendCmd(515)
        activity.updateGameButtonState(GameState.GAME_START)
    }
}
