/*
 * Counts down to a deadline on a main-thread coroutine that re-reads the wall clock every 200 ms
 * and sends the remaining whole seconds to the waiting panel, but only while the game state is
 * PREPARING or READY. start recomputes targetEndTime on every call, but it launches the ticker
 * only when none is running, so later calls just move the deadline that the running loop reads.
 * lastUiSecond holds back repeated renders of the same second. stop cancels the ticker and resets
 * both fields, and clear cancels the whole scope.
 */
package com.welrovia.wawaji.feature.pk.manager

import android.util.Log
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.BasePkWaitingPanelView
import com.welrovia.wawaji.feature.pk.vm.Game1RoomViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 倒计时管理器：基于目标结束时间戳，每 200ms 校正一次，并把剩余秒数推送给等待面板。
 */
class TimerPkCountdownManager(
    private val gameStateManager: TimerGameStateManager,
    private val viewModel: Game1RoomViewModel,
    private val waitingPanel: BasePkWaitingPanelView
) {

    companion object {
        private const val TAG = "TimerPkCountdownManager"
    }

    /**
     * The ticker runs on the main dispatcher, so its panel calls need no thread switch, and
     * cancelling this scope in clear ends any running ticker.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var tickerJob: kotlinx.coroutines.Job? = null

    /** 目标结束时间戳（毫秒） */
    private var targetEndTime: Long = 0L

    /** 最后一次渲染的秒数，用于去重 */
    private var lastUiSecond: Int = -1

    /**
     * 启动倒计时（serverRemain 为剩余秒数）
     */
    fun start(serverRemain: Int) {
        Log.d(TAG, "start() serverRemain=$serverRemain")

        // A non-positive remainder does not render anything; it only stops any running countdown.
        if (serverRemain <= 0) {
            Log.d(TAG, "serverRemain <= 0 → stop()")
            stop()
            return
        }

        // Multiplying by 1000L keeps the sum in Long, so 30 seconds gives now + 30000.
        targetEndTime = System.currentTimeMillis() + serverRemain * 1000L
        Log.d(TAG, "更新 targetEndTime=$targetEndTime (系统时间=${System.currentTimeMillis()})")

        // A running loop sees the new deadline on its next tick, within 200 ms, so there is no
        // need to relaunch it.
        if (tickerJob == null) {
            Log.d(TAG, "ticker 未启动 → startTicker()")
            startTicker()
        } else {
            Log.d(TAG, "ticker 已经在跑，不重启")
        }
    }

    /**
     * 独立 ticker：每 200ms 刷新
     */
    private fun startTicker() {
        tickerJob = scope.launch {
            Log.d(TAG, "ticker 启动成功")
            while (true) {
                // Seconds are rounded up: 4999 ms left shows 5, and the countdown finishes once no
                // time remains.
                val remainSec = ((targetEndTime - System.currentTimeMillis() + 999) / 1000).toInt()

                if (remainSec <= 0) {
                    Log.d(TAG, "倒计时结束 → handleFinished + stop")
                    // Zero is drawn even if it matches lastUiSecond, so the panel always ends on
                    // 0.
                    updateUI(0)
                    handleFinished()
                    break
                }

                // The loop wakes five times a second but only redraws when the rounded second
                // changes.
                if (remainSec != lastUiSecond) {
                    lastUiSecond = remainSec
                    updateUI(remainSec)
                }

                delay(200)
            }
            // Clearing tickerJob here lets a later start launch a new ticker.
            stop()
        }
    }

    /**
     * UI 更新
     */
    private fun updateUI(sec: Int) {
        when (gameStateManager.currentState) {
            GameState.PREPARING, GameState.READY -> {
                // A role that is not yet set is treated as AUDIENCE.
                val role = viewModel.role.value ?: GameRole.AUDIENCE
                val isOnMachine = viewModel.isCurrentPlayerOnMachine()
                waitingPanel.bindState(role, isOnMachine)
                waitingPanel.updateCountdown(sec)
            }
            GameState.PLAYING -> {
            }
            else -> {
                Log.d(TAG, "当前状态不执行 UI 更新")
            }
        }
    }

    /**
     * 处理倒计时归零
     */
    private fun handleFinished() {
        Log.d(TAG, "handleFinished() 状态=${gameStateManager.currentState}")

        when (gameStateManager.currentState) {
            GameState.PREPARING, GameState.READY -> {
            }
            GameState.PLAYING -> {
                Log.d(TAG, "PLAYING 结束 → 文案归零")
            }
            else -> {
                Log.d(TAG, "其他状态无需处理")
            }
        }
    }

    /** 停止倒计时 */
    fun stop() {
        Log.d(TAG, "stop() ticker 停止")
        tickerJob?.cancel()
        tickerJob = null
        // A rendered second is always at least 1, so after this reset the first tick of a restart
        // always draws.
        lastUiSecond = -1
    }

    /** 格式化 mm:ss */
    private fun formatSeconds(sec: Int): String {
        val m = sec / 60
        val s = sec % 60
        // For example, 125 becomes "02:05".
        return String.format("%02d:%02d", m, s)
    }

    /** 清理 scope */
    fun clear() {
        Log.d(TAG, "clear() scope.cancel")
        scope.cancel()
    }
}
