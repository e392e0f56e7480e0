package com.welrovia.wawaji.feature.pk

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garlator.lib_base.data.local.UserManager
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.backend.game4Advance
import standin.backend.game4Match
import standin.backend.game4Seat
import standin.backend.game4Void
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class Game4RoomActivityTest {

    /** Seats four other users, signs in as [token] and opens the room as ProtocolHandler does for matchType 4. */
    private fun open(token: String, matchId: String, mySeatLevel: Int? = null): ActivityController<Game4RoomActivity> {
        backend
        for (n in 1..4) backend.game4Seat(matchId, "$n", "$token-p$n")
        // The user takes seat 1 when given a level.
        mySeatLevel?.let { backend.game4Seat(matchId, "1", token, it) }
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
        waitUntil { backend.frames.any { it.first == "t-g4-enter" && it.second.contains("Logout_Match_Room") } }
    }

    @Test
    fun playerReadiesThroughTheWaitingPanelAndTheStatesFollowThePushes() {
        val controller = open("t-g4-ready", "4201", mySeatLevel = 1)
        val activity = controller.get()
        waitUntil { backend.frames.any { it.first == "t-g4-ready" && it.second.contains("Join_Match_Room") } }
        waitUntil { activity.binding.playerVideoView1.onMachine }
        backend.game4Match("4201").seats.drop(1).forEach { it.ready = true }

        backend.game4Advance("4201", 1)
        waitUntil { activity.gameStateManager.currentState == GameState.PREPARING }
        activity.findViewById<View>(R.id.btnReady).performClick()
        waitUntil { backend.calls.any { it.path == "/api/wawaji/match/v2/player/ready" && it.body?.get("matchId")?.asString == "4201" } }
        // The stand-in moves to READY once every player is on the machine, and pushes it.
        waitUntil { activity.gameStateManager.currentState == GameState.READY }
        assertTrue(backend.game4Match("4201").seats[0].ready)

        backend.game4Advance("4201", 3)
        waitUntil { activity.gameStateManager.currentState == GameState.PLAYING }
        controller.pause().stop().destroy()
    }

    @Test
    fun playerWithASpentLevelAtReadyBecomesAudience() {
        val controller = open("t-g4-spent", "4301", mySeatLevel = 0)
        val activity = controller.get()
        waitUntil { activity.mViewModel.isCurrentUserPlayer() }
        backend.game4Advance("4301", 2)
        waitUntil { activity.gameStateManager.currentState == GameState.READY }
        waitUntil { activity.mViewModel.role.value == GameRole.AUDIENCE }
        assertEquals(View.GONE, activity.binding.optionPanel.visibility)
        assertTrue(!activity.mViewModel.isCurrentUserPlayer())
        controller.pause().stop().destroy()
    }

    @Test
    fun resultPanelNextOpensTheNextFourPlayerMatch() {
        val controller = open("t-g4-next", "4401", mySeatLevel = 1)
        val activity = controller.get()
        waitUntil { activity.mViewModel.isCurrentUserPlayer() }
        backend.game4Match("4401").seats[0].won = true
        backend.game4Advance("4401", 4)
        waitUntil { backend.calls.any { it.path == "/api/wawaji/match/ticket/endSupportToMe" && it.query["matchId"] == "4401" } }
        val next = { activity.findViewById<View>(R.id.btnNext) }
        waitUntil { next()?.isShown == true }
        next().performClick()
        waitUntil { backend.calls.any { it.path == "/api/wawaji/match/v2/getMatchInfo" && it.query["isGoNext"] == "1" } }
        val app = RuntimeEnvironment.getApplication()
        var started: Intent? = null
        waitUntil(8000) { started = shadowOf(app).nextStartedActivity; started != null }
        assertEquals(Game4RoomActivity::class.java.name, started!!.component!!.className)
        assertEquals("4402", started!!.getStringExtra("match_id"))
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun chatOnlineUsersSettingsAndLeaving() {
        val controller = open("t-g4-chat", "4501", mySeatLevel = 1)
        val activity = controller.get()
        waitUntil { activity.mViewModel.isCurrentUserPlayer() }

        activity.findViewById<EditText>(R.id.chatInput).setText("四人场加油")
        activity.findViewById<View>(R.id.sendMsgBtn).performClick()
        waitUntil { backend.calls.any { it.path == "/api/wawaji/room/v2/sendMsg" && it.body?.get("content")?.asString == "四人场加油" } }
        val sent = backend.calls.last { it.path == "/api/wawaji/room/v2/sendMsg" }
        assertEquals("match-4501", sent.body?.get("roomId")?.asString)
        assertEquals("4501", sent.body?.get("matchId")?.asString)
        waitUntil { texts(activity.binding.rootChatContainer).any { it.contains("四人场加油") } }

        activity.findViewById<View>(R.id.onlineContainer).performClick()
        waitUntil { backend.calls.any { it.path == "/api/wawaji/match/v2/onlineUserList" && it.query["matchId"] == "4501" } }
        assertTrue(activity.supportFragmentManager.findFragmentByTag("OnlineUserDialog") != null)

        activity.binding.rootChatContainer.findViewById<View>(R.id.btnSetting).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("RoomSettingBottomSheet") != null }

        activity.binding.topOverlay.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
        waitUntil { backend.frames.any { it.first == "t-g4-chat" && it.second.contains("Logout_Match_Room") && it.second.contains("4501") } }
    }

    @Test
    fun incomingPkMessagesUpdateOnlineUsersAndTellOfAVoidMatch() {
        val controller = open("t-g4-msgs", "4601")
        val activity = controller.get()
        // Both fetches of entering (the first, and the one on the socket's connection) have landed:
        // each sends the join frame.
        waitUntil { backend.frames.count { it.first == "t-g4-msgs" && it.second.contains("Join_Match_Room") } >= 2 }

        // A second viewer opens the match on another phone.
        val other = URL("${backend.url}/api/wawaji/match/v2/getMatchInfo?isGoNext=0&matchId=4601&noToken=0").openConnection() as HttpURLConnection
        other.setRequestProperty("Authorization", "Bearer t-g4-msgs-viewer")
        assertEquals(200, other.responseCode)
        other.inputStream.close()
        val count = { activity.binding.topOverlay.findViewById<TextView>(R.id.tvOnlineCount).text.toString() }
        waitUntil { count() == "2" }

        backend.game4Void("4601", "本场作废，声援票已退回")
        waitUntil { ShadowToast.getTextOfLatestToast() == "本场作废，声援票已退回" }
        controller.pause().stop().destroy()
    }
}
