/*
 * Unless the game state is FINISHED, clears the dialog, joins the match room if needed, then calls
 * tryFetchApi(1).
 */
package com.welrovia.wawaji.feature.pk.ui

import com.welrovia.wawaji.feature.pk.model.GameState

internal suspend fun handleStateChanged(activity: GameRoomActivity) {
    if (GameState.FINISHED == activity.gameStateManager.currentState) {
        return
    }

    activity.clearDialog()
    activity.joinMatchRoomIfNeeded()
    activity.tryFetchApi(1)
}
