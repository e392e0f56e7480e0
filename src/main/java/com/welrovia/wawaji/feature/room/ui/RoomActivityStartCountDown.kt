/*
 * Counts down once per second, writing the remaining seconds into tvPrice or tvRestTime depending
 * on the current game state, then runs a timeout action chosen by that state when the loop
 * completes. Cancelling the coroutine stops the countdown before any timeout action runs.
 */
package com.welrovia.wawaji.feature.room.ui

import android.util.Log
import com.welrovia.wawaji.shared.data.bean.GameState
import com.welrovia.wawaji.shared.data.bean.RoomType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException

internal suspend fun RoomActivity.runCountDown(time: Int, scope: CoroutineScope) {
        try {
            // State is re-read on every tick, so a mid-countdown transition changes which label is
            // updated; with time=3 the labels show 3s, 2s, 1s and never 0s.
            for (i in 0 until time) {
                val remaining = time - i
                when (mViewModel.currentGameState) {
                    GameState.GAME_SECOND_COLLECTION -> {
                        mBinding.tvPrice.text = "点击收爪"
                    }
                    GameState.GAME_CONTINUE -> {
                        mBinding.tvRestTime.text = "${remaining}s"
                    }
                    else -> {
                        mBinding.tvPrice.text = "${remaining}s"
                    }
                }
                delay(1000)
            }
            // Checked after the final delay, so a cancellation arriving after the last tick still
            // prevents any command from being sent.
            scope.ensureActive() // 确保协程未取消
            // 倒计时结束处理逻辑
            if (mViewModel.currentGameState == GameState.GAME_PLAYING) {
                Log.d("DeviceControlActivity", "超时直接下抓")
                // GAME and GAME_MACHINE rooms grab through the view model; other room types send
                // command 532 and move the button to waiting-for-result.
                if (listOf(RoomType.GAME, RoomType.GAME_MACHINE).contains(mViewModel.roomType.value)){
                    mViewModel.downGrab2(mViewModel.entryData)
                } else {
                    sendCmd(532)
                    updateGameButtonState(GameState.GAME_WAITING_RESULT)
                }
            } else if (mViewModel.currentGameState == GameState.GAME_CONTINUE){
                // A continue timeout resets the button to start before sending command 515.
                updateGameButtonState(GameState.GAME_START)
                sendCmd(515)
            } else if (mViewModel.currentGameState == GameState.GAME_WAITING_RESULT) {
                handleContinueWinResult()
            } else if (mViewModel.currentGameState == GameState.GAME_SECOND_COLLECTION) {
                updateGameButtonState(GameState.GAME_WAITING_RESULT)
            }
        } catch (e: Exception) {
            // Rethrowing keeps cancellation propagating to the caller instead of being treated as
            // a normal finish.
            if (e is CancellationException) {
                throw e // 协程取消异常必须重新抛出
            }
            // Any other exception is only logged, and no timeout action runs.
            Log.e("DeviceControlActivity", "倒计时过程中出现异常: ${e.message}")
        }
    }
