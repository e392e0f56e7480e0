/*
 * Suspends one second, then starts the room screen chosen by game type for the next match, passing
 * its id under match_id with a scale-fade entry animation.
 */
package com.welrovia.wawaji.feature.pk.ui

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent

import com.welrovia.wawaji.R

import kotlinx.coroutines.delay

internal suspend fun goNextMatch(appContext: Context, gameType: Int, nextMatchId: String) {

    delay(1000)

    // 根据 gameType 决定跳转到哪个 Activity
    val targetActivity = when (gameType) {
        // Only types 4 and 5 get their own screens; any other value, such as 1 or 0, opens
        // GameRoomActivity.
        4 -> Game4RoomActivity::class.java
        5 -> TimerGameRoomActivity::class.java
        else -> GameRoomActivity::class.java
    }
    val intent = Intent(appContext, targetActivity).apply {
        putExtra("match_id", nextMatchId)
        // 通过非 Activity 的 Context 启动，需要新任务标志
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    // 自定义进入动画：放大渐显
    val options = ActivityOptions.makeCustomAnimation(
        appContext,
        R.anim.scale_fade_in,
        0,
    )

    appContext.startActivity(intent, options.toBundle())
}
