/*
 * Sends command 515 through the room activity, then sets its game button back to the GAME_START
 * state.
 */
package com.welrovia.wawaji.feature.room.ui

import com.welrovia.wawaji.shared.data.bean.GameState

internal class PrizeChoiceStartAction(
    private val activity: RoomActivity
) : () -> Unit {
    override fun invoke() {
        activity.sendCmd(515)
        activity.updateGameButtonState(GameState.GAME_START)
    }
}
