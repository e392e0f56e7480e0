/*
 * Runs a local countdown from a server-given number of seconds and shows it on the waiting panel
 * or on the in-game countdown view, depending on the current game state. start turns the remaining
 * seconds into an absolute end time, and one coroutine on the main thread checks that time every
 * 200 ms, passing each new whole second to updateUI. At zero it shows 0, runs handleFinished and
 * calls stop. Calling start while a ticker runs only moves the end time, and after clear the scope
 * is cancelled, so a ticker launched later never runs.
 */
package com.welrovia.wawaji.feature.pk.manager

import com.welrovia.wawaji.databinding.ActivityGame4RoomBinding
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.PkLuck4WaitingPanelView
import com.welrovia.wawaji.feature.pk.vm.Game4RoomViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * innerTimer 倒计时管理
 * - innerTimer 到 0 时：PLAYING 状态下 pkCountdownView 显示 00:00。
 * - 倒计时 UI：PLAYING 时 pkCountdownView，PREPARING/READY 时 PkLuck4WaitingPanelView。
 */
class PkCountdownManager4(
    private val gameStateManager: GameStateManager4,
    private val viewModel: Game4RoomViewModel,
    private val binding: ActivityGame4RoomBinding,
    private val waitingPanel: PkLuck4WaitingPanelView
) {
    companion object {
        private const val TAG = "PkCountdownManager4"
    }

    private var targetEndTime: Long = 0L
    private var tickerJob: Job? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var lastUiSecond = -1

    fun start(serverRemain: Int) {
        // A non-positive value stops any running ticker without showing 0 or calling
        // handleFinished.
        if (serverRemain <= 0) {
            stop()
            return
        }
        // For example, 90 seconds puts the end time 90,000 ms ahead; the Long multiplier keeps
        // large values from overflowing Int.
        targetEndTime = System.currentTimeMillis() + serverRemain * 1000L
        // A running ticker picks up the new end time on its next check, so repeated calls never
        // stack coroutines.
        if (tickerJob == null) startTicker()
    }

    private fun startTicker() {
        tickerJob = scope.launch {
            while (true) {
                // Seconds are rounded up: 1999 ms left reads as 2, and the countdown ends once no
                // time remains.
                val left = ((targetEndTime - System.currentTimeMillis() + 999) / 1000).toInt()
                if (left <= 0) {
                    updateUI(0)
                    handleFinished()
                    stop()
                    return@launch
                }
                // lastUiSecond is -1 after stop, so the first check of a new ticker always draws.
                if (left != lastUiSecond) {
                    lastUiSecond = left
                    updateUI(left)
                }
                delay(200)
            }
        }
    }

    private fun updateUI(sec: Int) {
        // In other states nothing is drawn, but the countdown keeps running.
        when (gameStateManager.currentState) {
            GameState.PREPARING, GameState.READY -> {
                waitingPanel.updateCountdown(sec)
            }
            GameState.PLAYING -> {
                binding.pkCountdownView.setTimeText(formatSeconds(sec))
            }
            else -> Unit
        }
    }

    private fun handleFinished() {
        when (gameStateManager.currentState) {
            GameState.PLAYING -> {
                binding.pkCountdownView.setTimeText("00:00")
            }
            else -> Unit
        }
    }

    fun stop() {
        tickerJob?.cancel()
        tickerJob = null
        lastUiSecond = -1
    }

    /**
     * For example, 125 seconds becomes 02:05.
     */
    private fun formatSeconds(sec: Int): String {
        val m = sec / 60
        val s = sec % 60
        return String.format("%02d:%02d", m, s)
    }

    fun clear() {
        scope.cancel()
    }
}
