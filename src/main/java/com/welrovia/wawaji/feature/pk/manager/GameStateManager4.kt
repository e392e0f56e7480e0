/*
 * Tracks the PK game state and maps each state to which of three views are shown: the game info,
 * the waiting panel and the countdown. setState changes the state, applies the views, then calls
 * the single onStateChanged listener. As a result, listeners see the layout already switched.
 * initUI puts the screen into the WAITING layout even on a fresh instance.
 */
package com.welrovia.wawaji.feature.pk.manager

import android.util.Log
import android.view.View
import com.welrovia.wawaji.databinding.ActivityGame4RoomBinding
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.PkLuck4WaitingPanelView

/**
 * 四爪游戏状态管理器
 * 负责：
 * - 游戏状态转换
 * - 控制UI组件的显示/隐藏
 */
class GameStateManager4(
    private val binding: ActivityGame4RoomBinding,
    private val waitingPanel: PkLuck4WaitingPanelView
) {

    var currentState: GameState = GameState.WAITING
        private set

    var onStateChanged: ((GameState) -> Unit)? = null

    fun setState(state: GameState) {
        // Repeated states are dropped, which is why initUI calls updateUI directly for WAITING.
        if (currentState != state) {
            currentState = state
            updateUI(state)
            onStateChanged?.invoke(state)
        }
    }

    /**
     * Each branch sets all three views, so the result depends only on the new state and not on the
     * one before it.
     */
    private fun updateUI(state: GameState) {
        when (state) {
            GameState.WAITING -> {
                // 显示游戏信息
                binding.gameInfo.visibility = View.VISIBLE

                // 显示等待面板
                waitingPanel.showPanel()
                binding.pkCountdownView.visibility =View.GONE

            }
            // PREPARING and READY share one layout: the waiting panel stays up while the game info
            // is hidden.
            GameState.PREPARING ,GameState.READY-> {
                // 隐藏游戏信息
                binding.gameInfo.visibility = View.GONE

                // 显示等待面板
                waitingPanel.showPanel()

                binding.pkCountdownView.visibility =View.GONE
            }
            GameState.PLAYING -> {
                // 隐藏游戏信息
                binding.gameInfo.visibility = View.GONE

                // 隐藏等待面板
                waitingPanel.hidePanel()
                Log.e("hidePanel","hidePanel1")

                // The countdown is visible only during PLAYING.
                binding.pkCountdownView.visibility =View.VISIBLE
            }
            GameState.FINISHED -> {
                // 游戏结束状态
                binding.gameInfo.visibility = View.GONE

                // 隐藏等待面板
                waitingPanel.hidePanel()
                Log.e("hidePanel","hidePanel2")

                binding.pkCountdownView.visibility =View.GONE

            }
        }
    }

    /**
     * 初始化UI状态
     */
    fun initUI() {
        // currentState starts as WAITING, so the WAITING views are applied directly in that case;
        // otherwise the state is changed through setState.
        if (currentState == GameState.WAITING) updateUI(GameState.WAITING) else setState(GameState.WAITING)
    }
}
