/*
 * Runs a per-second countdown for RoomActivity inside a coroutine. Each tick it rewrites a label
 * according to the view model's current game state. When time runs out, it acts on whatever state
 * holds at that moment through the activity's view model and commands.
 */
package com.welrovia.wawaji.ui

import android.util.Log
import com.welrovia.wawaji.data.bean.GameState
import com.welrovia.wawaji.data.bean.RoomType
import kotlinx.coroutines.delay

/**
 * RoomActivity - 倒计时
 */
internal class RoomActivityCountDown(
    private val time: Int,
    private val activity: RoomActivity
) {
    suspend fun run() {
        try {
            for (i in 0 until time) {
                // With time 3, the labels show 3s, 2s and 1s, each held for one second, and 0s
                // never appears. A time of zero or less skips straight to the final check.
                val remainingTime = time - i

                // 根据当前游戏状态更新显示文本
                when (activity.mViewModel.getCurrentGameState()) {
                    GameState.GAME_SECOND_COLLECTION -> {
                        activity.mBinding.tvPrice.setText("点击收爪")
                    }
                    GameState.GAME_CONTINUE -> {
                        activity.mBinding.tvRestTime.setText("${remainingTime}s")
                    }
                    else -> {
                        activity.mBinding.tvPrice.setText("${remainingTime}s")
                    }
                }
                delay(1000)
            }

            // 根据当前状态执行相应的操作
            if (activity.mViewModel.getCurrentGameState() === GameState.GAME_PLAYING) {
                Log.d("DeviceControlActivity", "超时直接下抓")
                if (RoomType.GAME === (activity.mViewModel.roomType.value)) {
                    activity.mViewModel.downGrab2(activity.mViewModel.getEntryData())
                } else {
                    activity.sendCmd(532)
                    activity.updateGameButtonState(GameState.GAME_WAITING_RESULT)
                }
            } else if (activity.mViewModel.getCurrentGameState() === GameState.GAME_CONTINUE) {
                activity.updateGameButtonState(GameState.GAME_START)
                activity.sendCmd(515)
            } else if (activity.mViewModel.getCurrentGameState() === GameState.GAME_WAITING_RESULT) {
                activity.handleContinueWinResult()
            } else if (activity.mViewModel.getCurrentGameState() === GameState.GAME_SECOND_COLLECTION) {
                activity.updateGameButtonState(GameState.GAME_WAITING_RESULT)
            }
        } catch (e: Exception) {
            Log.e("DeviceControlActivity", "倒计时过程中出现异常: ${e.message}")
        }
    }
}
