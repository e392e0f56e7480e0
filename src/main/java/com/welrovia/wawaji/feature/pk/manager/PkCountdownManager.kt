package com.welrovia.wawaji.feature.pk.manager

import android.util.Log
import com.welrovia.wawaji.databinding.ActivityGame1RoomBinding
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
 * 倒计时管理器（innerTimer）
 *
 * 说明：
 * - 这里用 `targetEndTime` 做本地倒计时
 * - 每次调用 [start] 都会重设 targetEndTime
 * - start() 调用时才启动 coroutine，倒计时结束时 stop()
 */
class PkCountdownManager(
    private val gameStateManager: GameStateManager,
    private val viewModel: Game1RoomViewModel,
    private val binding: ActivityGame1RoomBinding,
    private val waitingPanel: BasePkWaitingPanelView,
    private val onShowBigBoon: (machine: Int) -> Unit
) {

    companion object {
        private const val TAG = "PkCountdownManager"
    }

    // 倒计时结束的目标系统时间
    private var targetEndTime: Long = 0L

    // 后台协程任务
    private var tickerJob: Job? = null

    /**
     * Main dispatcher keeps the ticker's view updates on the UI thread; SupervisorJob keeps one
     * failed child from cancelling the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // 用于防抖：只有秒数改变时才更新 UI
    private var lastUiSecond = -1

    /**
     * 启动倒计时（innerTimer 驱动）
     *
     * @param serverRemain 服务器下发 innerTimer（秒）
     *
     * 行为：
     * - innerTimer <= 0：停止 ticker（不会启动 ticker）
     * - 否则启动/复用 ticker，把 targetEndTime 设为「当前系统时间 + innerTimer*1000」
     */
    fun start(serverRemain: Int) {
        // serverRemain * 1000L multiplies in Long, so large second counts cannot overflow Int; 30
        // gives an end time 30000 ms from now.
        Log.d(TAG, "start() serverRemain=$serverRemain")
        // Zero or negative stops any running ticker without calling handleFinished, so no BigBoon
        // and no forced 00:00.
        if (serverRemain <= 0) {
            Log.d(TAG, "serverRemain <= 0 → stop()")
            stop()
            return
        }

        // innerTimer 是「剩余秒数」，转换成本地绝对结束时间
        targetEndTime = System.currentTimeMillis() + serverRemain * 1000L
        Log.d(TAG, "更新 targetEndTime=$targetEndTime (系统时间=${System.currentTimeMillis()})")
        // 已经在跑的 ticker 只改 targetEndTime，不另起 ticker，防重复启动
        if (tickerJob == null) {
            Log.d(TAG, "ticker 未启动 → startTicker()")
            startTicker()
        } else {
            // The running loop re-reads targetEndTime each tick, so a new start() takes effect
            // within 200 ms without relaunching.
            Log.d(TAG, "ticker 已经在跑，不重启")
        }
    }

    /**
     * 启动协程 ticker：每 200ms 比对 targetEndTime 与系统时间，
     * 到 0 时更新 UI、处理结束并 stop()。
     */
    private fun startTicker() {
        tickerJob = scope.launch {
            Log.d(TAG, "ticker 启动成功")
            // Seconds are rounded up: 2900 ms left shows 3, and the loop finishes once no time
            // remains.
            while (true) {
                // 当前距结束的秒数
                val remainSec = ((targetEndTime - System.currentTimeMillis() + 999) / 1000).toInt()

                // 到 0 说明倒计时结束，进 handleFinished，然后停止 ticker
                if (remainSec <= 0) {
                    Log.d(TAG, "倒计时结束 → handleFinished + stop")
                    updateUI(0)  // 先补一个 0 的视觉（防止文案卡在最后一秒的值）
                    handleFinished()
                    // stop() cancels this same job, but cancellation only lands at a suspension
                    // point, so return@launch is what exits here.
                    stop()
                    return@launch
                }

                // 秒变了才更新 UI，相同秒数不重复赋值（200ms 内可能多取几次同秒）
                if (remainSec != lastUiSecond) {
                    // lastUiSecond starts at -1 and stop() resets it, so the first tick after a
                    // start always paints.
                    lastUiSecond = remainSec
                    updateUI(remainSec)
                }
                delay(200)  // 5 FPS 刷新
            }
        }
    }

    /**
     * 更新倒计时文案
     *
     * - PREPARING/READY：waitingPanel 显示倒计时
     * - PLAYING：pkCountdownView 显示倒计时
     */
    private fun updateUI(sec: Int) {
        // State is read on every paint, so a state change mid-countdown switches which view shows
        // the number.
        when (gameStateManager.currentState) {
            GameState.PREPARING, GameState.READY -> {
                // 刷新待机面板的角色与在机状态，角色未知时按观众处理
                val role = viewModel.role.value ?: GameRole.AUDIENCE
                val isOnMachine = viewModel.isCurrentPlayerOnMachine()
                waitingPanel.bindState(role, isOnMachine)
                waitingPanel.updateCountdown(sec)
            }

            GameState.PLAYING -> {
                // 游戏中：mm:ss 格式的计时
                binding.pkCountdownView.setTimeText(formatSeconds(sec))
            }

            else -> {
                // 其他状态不更新 UI
                Log.d(TAG, "当前状态不执行 UI 更新")
            }
        }
    }

    /**
     * innerTimer 走到 0 的处理
     *
     * PREPARING/READY：currentLevel <= 1 且双方都在机上 → 触发 BigBoon
     * PLAYING：pkCountdownView 显示 00:00
     */
    private fun handleFinished() {
        Log.d(TAG, "handleFinished() 状态=${gameStateManager.currentState}")
        when (gameStateManager.currentState) {
            GameState.PREPARING, GameState.READY -> {
                // 等级低于 2 才触发 BigBoon；currentPlayer 为 null 时按 1 级处理
                val level = viewModel.currentPlayer?.currentLevel ?: 1
                if (level <= 1) {
                    // 双方都在机才触发
                    if (binding.playerVideoViewRed.onMachine && binding.playerVideoViewBlue.onMachine) {
                        Log.d(TAG, "触发 BigBoon level=$level")
                        // The level passed here is always 1 or lower.
                        onShowBigBoon(level)
                    }
                }
            }
            GameState.PLAYING -> {
                Log.d(TAG, "PLAYING 结束 → 文案归零")
                binding.pkCountdownView.setTimeText("00:00")
            }
            else -> Log.d(TAG, "其他状态无需处理")
        }
    }

    /**
     * 停止 ticker（协程 cancel），并重置 lastUiSecond
     */
    fun stop() {
        Log.d(TAG, "stop() ticker 停止")
        // With no ticker running this only resets lastUiSecond.
        tickerJob?.cancel()
        tickerJob = null
        lastUiSecond = -1
    }

    /**
     * 秒数 → mm:ss 字符串
     */
    private fun formatSeconds(sec: Int): String {
        // 125 gives "02:05"; minutes are not capped, so 6000 gives "100:00".
        val m = sec / 60
        val s = sec % 60
        return String.format("%02d:%02d", m, s)
    }

    fun clear() {
        Log.d(TAG, "clear() scope.cancel")
        // Cancelling the scope also ends the ticker; a cancelled scope runs no new coroutines, so
        // this belongs at teardown.
        scope.cancel()
    }
}
