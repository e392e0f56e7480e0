/*
 * Waits one second, then opens the room screen for the next match in a new task, using a
 * scale-fade entry animation with no exit animation.
 */
package com.welrovia.wawaji.feature.pk.ui

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent

import com.welrovia.wawaji.R

import kotlinx.coroutines.delay

/**
 * 延迟跳转到下一场比赛（等价原 `goNextMatch`）。
 *
 * 根据 [gameType] 决定跳转到哪个房间页面：
 * - 4 → [Game4RoomActivity]
 * - 5 → [TimerGameRoomActivity]
 * - 其他 → [GameRoomActivity]
 */
suspend fun timerGameRoomGoNextMatch(appContext: Context, gameType: Int, nextMatchId: String) {
    delay(1000)
    // For example, type 4 opens Game4RoomActivity, type 5 this timer room, and any other value,
    // such as 0, opens GameRoomActivity.
    val intent = Intent(appContext, when (gameType) {
        4 -> Game4RoomActivity::class.java
        5 -> TimerGameRoomActivity::class.java
        else -> GameRoomActivity::class.java
    }).apply {
        putExtra("match_id", nextMatchId)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    val options = ActivityOptions.makeCustomAnimation(appContext, R.anim.scale_fade_in, 0)
    appContext.startActivity(intent, options.toBundle())
}
