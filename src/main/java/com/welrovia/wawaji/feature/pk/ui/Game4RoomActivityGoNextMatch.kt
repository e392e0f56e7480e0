package com.welrovia.wawaji.feature.pk.ui

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import com.welrovia.wawaji.R
import kotlinx.coroutines.delay

// Game4RoomActivity

/**
 * Opens the room of the next match after a short pause.
 */
internal suspend fun goNextMatchAfterDelay(appContext: Context, gameType: Int, nextMatchId: String) {
    delay(1000)
    // Game type 4 opens the four-player room; every other type opens GameRoomActivity.
    val intent = Intent(
        appContext,
        if (gameType == 4) Game4RoomActivity::class.java else GameRoomActivity::class.java
    )
    intent.putExtra("match_id", nextMatchId)
    // Started from the application context, so a new task is required
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // Sets only an enter animation; 0 means no exit animation.
    val options = ActivityOptions.makeCustomAnimation(appContext, R.anim.scale_fade_in, 0)
    appContext.startActivity(intent, options.toBundle())
}
