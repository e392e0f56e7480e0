/*
 * Holds the timer room's current game state, which starts at WAITING, and calls one optional
 * listener whenever the state actually changes.
 */
package com.welrovia.wawaji.feature.pk.manager

import com.welrovia.wawaji.databinding.ActivityTimerGameRoomBinding
import com.welrovia.wawaji.feature.pk.model.GameState

class TimerGameStateManager(
    private val binding: ActivityTimerGameRoomBinding
) {

    var currentState: GameState = GameState.WAITING
        private set

    var onStateChanged: ((GameState) -> Unit)? = null

    fun setState(state: GameState) {
        // A repeated state is ignored. Because the state starts as WAITING, calling initUI right
        // after construction triggers neither updateUI nor the listener.
        if (currentState != state) {
            currentState = state
            updateUI(state)
            // The listener runs after the field is updated, so it reads the new currentState.
            onStateChanged?.invoke(state)
        }
    }

    private fun updateUI(state: GameState) {
        when (state) {
            GameState.WAITING -> {
            }

            GameState.PREPARING -> {
            }

            GameState.PLAYING -> {
            }

            GameState.FINISHED -> {
            }

            GameState.READY -> {
            }

            else -> {
            }
        }
    }

    fun initUI() {
        setState(GameState.WAITING)
    }
}
