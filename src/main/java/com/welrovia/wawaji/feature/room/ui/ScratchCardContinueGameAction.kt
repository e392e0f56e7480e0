/*
 * Logs the user's choice to continue together with the cell number, then starts a new game through
 * the view model if roomId is set.
 */
package com.welrovia.wawaji.feature.room.ui

import android.util.Log

private class ScratchCardContinueGameAction(
    private val number: String,
    private val activity: RoomActivity
) : () -> Unit {
    override fun invoke() {
        Log.d("ScratchCard", "用户选择继续游戏，格子: $number")
        activity.roomId?.let { rid ->
            activity.mViewModel.startGame(rid)
        }
    }
}
