/*
 * Runs the game countdown one second per step, showing the remaining seconds while the game state
 * is GAME_CONTINUE. After the loop, if the game is still in that state, it resets the button to
 * GAME_START and sends command 515.
 */
package com.welrovia.wawaji.feature.room.ui

import android.util.Log

import com.welrovia.wawaji.shared.data.bean.GameState

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

// 游戏阶段：倒计时
    internal suspend fun ExcavatorRoomActivity.countDown(scope: CoroutineScope, time: Int) {
        try {
            for (i in 0 until time) {
                // For time 3 this shows 3s, 2s, 1s, so 0s is never displayed.
                val remainingSeconds = time - i

                // 每秒都更新UI，确保倒计时正常显示
                if (mViewModel.currentGameState == GameState.GAME_CONTINUE) {
                    mBinding.tvRestTime.text = "${remainingSeconds}s"
                }
                delay(1000)
            }

            // 再次检查协程状态
            scope.ensureActive()

            // 重置到开始状态
            if (mViewModel.currentGameState == GameState.GAME_CONTINUE){
                updateGameButtonState(GameState.GAME_START)
                sendCmd(515)
            }

        } catch (e: Exception) {
            if (e is CancellationException) {
                // Cancellation is rethrown so the coroutine stops instead of being logged as an
                // error.
                throw e // 重新抛出取消异常
            }
            Log.e("DeviceControlActivity", "倒计时过程中出现异常: ${e.message}")
        }
    }
