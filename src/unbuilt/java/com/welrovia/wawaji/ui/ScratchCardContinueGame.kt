/*
 * Callback that logs the chosen cell and starts a new game for the activity's room. With a null
 * roomId it only logs.
 */
package com.welrovia.wawaji.ui

import android.util.Log

/**
 * 继续游戏回调
 */
internal class ScratchCardContinueGame(
    private val number: String,
    private val activity: RoomActivity
) : Function0<Unit> {

    override fun invoke() {
        Log.d("ScratchCard", "用户选择继续游戏，格子: $number")
        activity.roomId?.let { id ->
            activity.mViewModel.startGame(id)
        }
    }
}
