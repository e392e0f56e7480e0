/*
 * Unless the game is finished, a state change clears dialogs, joins the match room if needed, then
 * calls tryFetchApi(1).
 */
package com.welrovia.wawaji.feature.pk.ui

import com.welrovia.wawaji.feature.pk.model.GameState

// Game4RoomActivity

internal fun Game4RoomActivity.handleStateChanged() {

        if (GameState.FINISHED == gameStateManager.currentState) {
            return
        }
        clearDialog()
        joinMatchRoomIfNeeded()
        tryFetchApi(1)

    }
