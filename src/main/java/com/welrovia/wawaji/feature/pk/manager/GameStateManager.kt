/*
 * Holds the current PK game state and notifies one listener on each real change. The per-state UI
 * hook has only empty branches.
 */
package com.welrovia.wawaji.feature.pk.manager

import com.welrovia.wawaji.databinding.ActivityGame1RoomBinding
import com.welrovia.wawaji.feature.pk.model.GameState

/**
 * 游戏状态管理器
 * 负责：
 * - 游戏状态转换
 */
class GameStateManager(
    private val binding: ActivityGame1RoomBinding
) {

    var currentState: GameState = GameState.WAITING
        private set

    var onStateChanged: ((GameState) -> Unit)? = null

    fun setState(state: GameState) {
        // Setting the same state again is ignored, so neither updateUI nor onStateChanged runs for
        // a repeated value.
        if (currentState != state) {
            currentState = state
            updateUI(state)
            onStateChanged?.invoke(state)
        }
    }

    // 各状态下暂无UI变化
    private fun updateUI(state: GameState) {
        when (state) {
            GameState.WAITING -> {
            }
            GameState.PREPARING ,GameState.READY-> {
            }
            GameState.PLAYING -> {
            }
            GameState.FINISHED -> {
            }
        }
    }

    /**
     * 初始化UI状态
     */
    fun initUI() {
        // The state starts as WAITING, so this call does nothing on a fresh instance; it only
        // resets the state and notifies the listener if the state has moved on.
        setState(GameState.WAITING)
    }
}
