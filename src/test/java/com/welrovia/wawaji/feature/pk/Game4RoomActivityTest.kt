package com.welrovia.wawaji.feature.pk

import android.content.Intent
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.garlator.lib_base.data.local.UserManager
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.databinding.ActivityGame4RoomBinding
import com.welrovia.wawaji.feature.pk.ui.Game4RoomActivity
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.backend.game4Seat

@RunWith(RobolectricTestRunner::class)
class Game4RoomActivityTest {

    /** Seats four other users, signs in as [token] and opens the room as ProtocolHandler does for matchType 4. */
    private fun open(token: String, matchId: String): ActivityController<Game4RoomActivity> {
        backend
        for (n in 1..4) backend.game4Seat(matchId, "$n", "$token-p$n")
        UserManager.saveToken(token)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        Game4RoomActivity.launch(host, matchId)
        val intent: Intent = shadowOf(host).nextStartedActivity
        val controller = Robolectric.buildActivity(Game4RoomActivity::class.java, intent).setup()
        // As ProtocolHandler does once the room is launched: the socket (re)connects for this token.
        AppWebSocketManager.init()
        return controller
    }

    private val Game4RoomActivity.binding: ActivityGame4RoomBinding get() = mBinding

    @Test
    fun entersJoinsAndPlaysTheFourStreamsAndSwitchesViewModes() {
        val controller = open("t-g4-enter", "4101")
        val activity = controller.get()
        val b = activity.binding
        waitUntil { backend.calls.any { it.path == "/api/wawaji/match/v2/getMatchInfo" && it.query["matchId"] == "4101" } }
        waitUntil { backend.frames.any { it.first == "t-g4-enter" && it.second.contains("Join_Match_Room") && it.second.contains("4101") } }
        val views = listOf(b.playerVideoView1, b.playerVideoView2, b.playerVideoView3, b.playerVideoView4)
        waitUntil { views.all { it.onMachine } }

        // 2x2 grid: the four tiles share the width; tapping player 2 makes it the one full view.
        val lp = { n: Int -> views[n].layoutParams as FrameLayout.LayoutParams }
        assertEquals(lp(0).width, lp(1).width)
        views[1].performClick()
        waitUntil { lp(1).width > lp(0).width }
        views[1].performClick()
        waitUntil { lp(1).width == lp(0).width }
        controller.pause().stop().destroy()
        assertTrue(backend.frames.any { it.first == "t-g4-enter" && it.second.contains("Logout_Match_Room") })
    }
}
