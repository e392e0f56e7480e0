/*
 * Asks the view model to start a game for the activity's room, and does nothing while roomId is
 * null.
 */
package com.welrovia.wawaji.feature.room.ui

internal class PrizeChoiceStartGameAction(
    private val activity: RoomActivity
) : () -> Unit {
    override fun invoke() {
        activity.roomId?.let { rid ->
            activity.mViewModel.startGame(rid)
        }
    }
}
