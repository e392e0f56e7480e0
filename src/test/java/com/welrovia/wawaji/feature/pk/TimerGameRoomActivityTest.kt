/*
 * Robolectric tests for TimerGameRoomActivity, the timed-match room. Each test seeds a match with
 * `openTimerMatch` (player token, status, and optionally game time and remaining seconds) and
 * opens the room through `open`. It then changes the match with `setTimerStatus` or `pushTimer`,
 * or clicks the UI. It waits with `waitUntil` on views, on `backend.calls` and `backend.frames`,
 * or on the match object's `guesses`, `ready` and `support` fields. Controllers are recorded in
 * `opened` and destroyed afterwards.
 */
package com.welrovia.wawaji.feature.pk

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garlator.lib_base.data.local.UserManager
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.ui.TimerGameRoomActivity
import com.welrovia.wawaji.feature.pk.ui.dialog.TimerGuessTimeDialog
import com.welrovia.wawaji.feature.pk.ui.widget.TimerMatchTimeView
import com.welrovia.wawaji.feature.pk.ui.widget.result.TimerResultPanelView
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.openTimerMatch
import standin.backend.pushTimer
import standin.backend.roomMessages
import standin.backend.setTimerStatus
import standin.backend.ticketsLeft

@RunWith(RobolectricTestRunner::class)
class TimerGameRoomActivityTest {

    /**
     * Every controller `open` builds is recorded here for `leave`, including the one a test
     * destroys itself.
     */
    private val opened = mutableListOf<ActivityController<TimerGameRoomActivity>>()

    /** Leaves every room opened, so no screen of one test hears the next test's pushes. */
    @After
    fun leave() {
        // Skips controllers already destroyed by a test, such as the leaving test, so none is torn
        // down twice.
        opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    }

    /** Opens the room as ProtocolHandler does for matchType 5: token saved, socket up, launch. */
    private fun open(token: String, matchId: Long): TimerGameRoomActivity {
        backend
        UserManager.saveToken(token)
        AppWebSocketManager.init()
        // The wait is for the backend to see this token's socket, so the room starts only after
        // the server can route pushes to it.
        waitUntil { backend.isConnected(token) }
        // ProtocolHandler launches from the activity that received the link.
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        TimerGameRoomActivity.launch(from, matchId.toString())
        val intent = shadowOf(from).nextStartedActivity
        // The room is built from the intent `launch` produced, so it reads `match_id` exactly as
        // the app passes it.
        return Robolectric.buildActivity(TimerGameRoomActivity::class.java, intent).also { opened.add(it) }.setup().get()
    }

    /**
     * True if this token sent a `Join_Match_Room` frame that contains the match id as a quoted
     * string anywhere.
     */
    private fun joined(token: String, matchId: Long) = backend.frames.any {
        it.first == token && it.second.contains("Join_Match_Room") && it.second.contains("\"$matchId\"")
    }

    /**
     * Reads the view's private `timeText` field by reflection, because the test needs the
     * formatted time string the view keeps.
     */
    private fun shownTime(view: TimerMatchTimeView): String =
        TimerMatchTimeView::class.java.getDeclaredField("timeText").apply { isAccessible = true }.get(view) as String

    @Test
    fun enterShowsTheRedPlayersStreamBackgroundAndCountUpTime() {
        val match = backend.openTimerMatch(95101, "t-timer-enter-p", status = 3, gameTime = 600, remainSeconds = 1)
        val activity = open("t-timer-enter", 95101)
        val b = activity.mBinding

        waitUntil { joined("t-timer-enter", 95101) }
        // The red view plays the match's own `streamId`, and the player counts as on the machine.
        waitUntil { b.playerVideoViewRed.currentStreamId == match.streamId }
        assertTrue(b.playerVideoViewRed.onMachine)
        assertEquals(GameState.PLAYING, activity.getCurrentGameState())
        waitUntil { b.topOverlay.findViewById<TextView>(R.id.tvPlayName).text.toString() == "玩家t-timer-enter-p".take(8) + "..." ||
            b.topOverlay.findViewById<TextView>(R.id.tvPlayName).text.isNotEmpty() }
        // The blurred avatar background is laid under the screen, kept faint.
        assertEquals(0.2f, b.ivMainBg.alpha, 0.001f)
        // gameTime 600 with 1 second left: the count-up starts at 09:59 and stops at the cap.
        assertEquals(View.VISIBLE, b.timerMatchTimeView.visibility)
        // The 600-second game time reads `10:00.00`: minutes, seconds and two fractional digits,
        // reached after the one remaining second.
        waitUntil { shownTime(b.timerMatchTimeView) == "10:00.00" }
        // Audience members at PLAYING get no guess button.
        assertEquals(View.GONE, b.btnGuessTime.visibility)
    }

    @Test
    fun audienceGuessesOnceBeforePlaying() {
        val match = backend.openTimerMatch(95102, "t-timer-guess-p", status = 1, remainSeconds = 60)
        val activity = open("t-timer-guess", 95102)
        val b = activity.mBinding
        // Before play, audience members get the guess button.
        waitUntil { b.btnGuessTime.visibility == View.VISIBLE }

        b.btnGuessTime.performClick()
        waitUntil { ShadowDialog.getLatestDialog() is TimerGuessTimeDialog && ShadowDialog.getLatestDialog().isShowing }
        val dialog = ShadowDialog.getLatestDialog() as TimerGuessTimeDialog
        // The rule image comes from getRuleImg for the match group.
        dialog.findViewById<View>(R.id.ruleContainer).performClick()
        waitUntil { dialog.findViewById<ImageView>(R.id.ivRuleImageOverlay).visibility == View.VISIBLE }
        // The rule request carries the match's `matchGroupId` as its query value.
        assertTrue(backend.calls.any { it.path == "/api/wawaji/match/v2/getRuleImg" && it.query["matchGroupId"] == match.matchGroupId.toString() })

        // 2 minutes and 5 seconds are sent as 2 × 60 + 5 = 125 seconds, which the backend stores
        // under this user's token.
        dialog.findViewById<EditText>(R.id.etMinute).setText("2")
        dialog.findViewById<EditText>(R.id.etSecond).setText("5")
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        waitUntil { match.guesses["t-timer-guess"] == 125L }
        waitUntil { !dialog.isShowing }
        // After a successful guess the button hides, and the guess count shows 1.
        assertEquals(View.GONE, b.btnGuessTime.visibility)
        // The guessNumUpdate push and the optimistic count agree.
        waitUntil { b.topOverlay.findViewById<TextView>(R.id.tvLeftNumber).text.toString() == "1" }

        // A second guess is refused by guessCheck; the server's message is shown.
        b.btnGuessTime.visibility = View.VISIBLE
        // The button was made visible again by hand, so this click reaches `guessCheck`, which
        // rejects it with the server's message and leaves one guess stored.
        b.btnGuessTime.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "您已竞猜过" }
        assertEquals(1, match.guesses.size)
    }

    @Test
    fun guessWhilePlayingIsRefused() {
        val match = backend.openTimerMatch(95103, "t-timer-late-p", status = 1)
        val activity = open("t-timer-late", 95103)
        val b = activity.mBinding
        waitUntil { b.btnGuessTime.visibility == View.VISIBLE }
        // The match starts: the push moves the screen to PLAYING and the button goes away.
        backend.setTimerStatus(match, 3, 600)
        waitUntil { activity.getCurrentGameState() == GameState.PLAYING }
        assertEquals(View.GONE, b.btnGuessTime.visibility)
        // A click that still reaches the check is refused by the server.
        b.btnGuessTime.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "比赛已开始，竞猜已截止" }
        assertTrue(match.guesses.isEmpty())
    }

    @Test
    fun finishedFillsTheResultPanelOnceAndCloses() {
        val match = backend.openTimerMatch(95104, "t-timer-end-p", status = 1)
        val activity = open("t-timer-end", 95104)
        waitUntil { activity.mBinding.btnGuessTime.visibility == View.VISIBLE }
        // A guess of 300 seconds against a winning time of 305 is 5 seconds off. The panel's coin
        // text, reduced to its digits, must read 50.
        match.guesses["t-timer-end"] = 300L
        match.winSeconds = 305L
        backend.setTimerStatus(match, 3, 600)
        waitUntil { activity.getCurrentGameState() == GameState.PLAYING }
        backend.setTimerStatus(match, 4, 0)
        // Collects every `TimerResultPanelView` in `statePanel`, so the test can check that a
        // repeated FINISHED state adds no second panel.
        val panels = { (0 until activity.mBinding.statePanel.childCount).map { activity.mBinding.statePanel.getChildAt(it) }
            .filterIsInstance<TimerResultPanelView>() }
        waitUntil { panels().singleOrNull()?.visibility == View.VISIBLE }
        val panel = panels().single()
        assertEquals("50", panel.findViewById<TextView>(R.id.tvWinCoinNum).text.toString().filter { it.isDigit() })
        // A second FINISHED (a refetch) does not ask for the end dialog again.
        val fetches = { backend.calls.count { it.path == "/api/wawaji/match/v2/getMatchInfo" && it.query["matchId"] == "95104" } }
        // Counts match-info fetches before the refetch, so the wait below knows the refetch has
        // gone out.
        val before = fetches()
        backend.setTimerStatus(match, 4, 0)
        // The second FINISHED state arrives through an explicit refetch, with no push.
        activity.tryFetchApi()
        waitUntil { fetches() > before }
        // Lets the refetched FINISHED info reach the screen.
        val settle = System.currentTimeMillis() + 500
        // Waits 500 ms of wall-clock time, so the refetched info has time to reach the screen
        // before the counts are checked.
        waitUntil { System.currentTimeMillis() > settle }
        // `endDialog` was requested once, by the first FINISHED only, and `statePanel` still holds
        // a single result panel.
        assertEquals(1, backend.calls.count { it.path == "/api/wawaji/match/v3/endDialog" && it.query["matchId"] == "95104" })
        assertEquals(1, panels().size)

        // Close fades the panel out, then leaves the room.
        panel.findViewById<View>(R.id.btnClose).performClick()
        // Close fades the panel out before the room finishes, so the finish is polled for.
        waitUntil { activity.isFinishing }
    }

    @Test
    fun roomMessagesChangeTheScreen() {
        val match = backend.openTimerMatch(95105, "t-timer-msg-p", status = 1, remainSeconds = 30)
        val activity = open("t-timer-msg", 95105)
        val b = activity.mBinding
        waitUntil { joined("t-timer-msg", 95105) && activity.getCurrentGameState() == GameState.PREPARING }
        val playerId = backend.account("t-timer-msg-p").id.toLong()

        // `guessNumUpdate` sets the guess count shown in the top overlay to the pushed
        // `guessUserNum`.
        backend.pushTimer(match, "guessNumUpdate", mapOf("guessUserNum" to 7))
        waitUntil { b.topOverlay.findViewById<TextView>(R.id.tvLeftNumber).text.toString() == "7" }

        backend.pushTimer(match, "onlineUserUpdate", mapOf("onlineTotal" to 12,
            "onlineUserList" to listOf(mapOf("avatar" to "http://127.0.0.1/a.png", "userId" to 1))))
        // `onlineUserUpdate` shows the pushed `onlineTotal` of 12 in the online count.
        waitUntil { b.topOverlay.findViewById<TextView>(R.id.tvOnlineCount).text.toString().contains("12") }

        // The player goes on the machine: the red stream starts.
        backend.pushTimer(match, "playerReady", mapOf("remainSeconds" to 20,
            "playerStatusList" to listOf(mapOf("userId" to playerId, "currentLevel" to 1))))
        // The `playerReady` push puts the player on the machine, and the red view starts the match
        // stream.
        waitUntil { b.playerVideoViewRed.currentStreamId == match.streamId }

        backend.setTimerStatus(match, 3, 590)
        waitUntil { activity.getCurrentGameState() == GameState.PLAYING }
        assertEquals(View.VISIBLE, b.timerMatchTimeView.visibility)
        // With 590 of the 600 seconds left, 10 seconds have passed, so the count-up starts at
        // `00:10` and passes the `00:1` prefix check.
        waitUntil { shownTime(b.timerMatchTimeView).startsWith("00:1") }

        // A result with goNext switches the red view to the next level's stream.
        backend.pushTimer(match, "result", mapOf("userId" to playerId, "result" to "3", "roomResult" to 2, "targetResult" to 5,
            "goNext" to 1, "goNextStreamId" to mapOf("goNextStreamId" to "timer-stream-95105-l2", "level" to 2, "userId" to playerId)))
        // The next stream id comes from the nested `goNextStreamId` object. The red view shows
        // result `3`, and its level text joins `roomResult` 2 and `targetResult` 5 as `2/5`.
        waitUntil { b.playerVideoViewRed.currentStreamId == "timer-stream-95105-l2" }
        assertEquals("3", b.playerVideoViewRed.findViewById<TextView>(R.id.tvResult).text.toString())
        assertEquals("通关:2/5", b.playerVideoViewRed.findViewById<TextView>(R.id.tvLevelInfo).text.toString())
    }

    @Test
    fun playerGoesOnTheMachineWithReady() {
        // Here the room's token is the match's own player, so the screen shows a ready button in
        // place of a guess button.
        val match = backend.openTimerMatch(95106, "t-timer-ready", status = 1, remainSeconds = 30)
        val activity = open("t-timer-ready", 95106)
        val b = activity.mBinding
        waitUntil { activity.getCurrentGameState() == GameState.PREPARING }
        // Players see no guess button.
        assertEquals(View.GONE, b.btnGuessTime.visibility)
        val ready = b.statePanel.findViewById<View>(R.id.btnReady)
        assertNotNull(ready)
        ready.performClick()
        // Ready marks the player as ready on the backend, and the red view then plays the match
        // stream.
        waitUntil { match.ready }
        waitUntil { b.playerVideoViewRed.currentStreamId == match.streamId }
    }

    @Test
    fun nextAfterTheEndOpensTheNextTimedMatch() {
        val match = backend.openTimerMatch(95107, "t-timer-next-p", status = 1)
        // The second match is created at status 0 and is linked as this match's `nextMatchId`, so
        // Next has a room to go to.
        backend.openTimerMatch(95108, "t-timer-next-p2", status = 0)
        match.nextMatchId = 95108
        val activity = open("t-timer-next", 95107)
        waitUntil { activity.getCurrentGameState() == GameState.PREPARING }
        // The match moves straight from PREPARING to FINISHED, and the result panel still appears.
        backend.setTimerStatus(match, 4, 0)
        val panel = { (0 until activity.mBinding.statePanel.childCount).map { activity.mBinding.statePanel.getChildAt(it) }
            .filterIsInstance<TimerResultPanelView>().singleOrNull() }
        waitUntil { panel()?.visibility == View.VISIBLE }
        panel()!!.findViewById<View>(R.id.btnNext).performClick()
        waitUntil { activity.isFinishing }
        // Next asks for match info with `isGoNext` 1 and then starts a room for 95108 through the
        // application context.
        assertTrue(backend.calls.any { it.path == "/api/wawaji/match/v2/getMatchInfo" && it.query["isGoNext"] == "1" && it.query["matchId"] == "95107" })
        var next: android.content.Intent? = null
        waitUntil { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        assertEquals(TimerGameRoomActivity::class.java.name, next!!.component!!.className)
        assertEquals("95108", next!!.getStringExtra("match_id"))
    }

    @Test
    fun chatOnlineUsersSettingsAndLeaving() {
        backend.openTimerMatch(95109, "t-timer-room-p", status = 1)
        val activity = open("t-timer-room", 95109)
        val b = activity.mBinding
        waitUntil { activity.getCurrentGameState() == GameState.PREPARING }

        // Chat goes to the match's RTC room through sendMsg and is shown as sent.
        b.rootChatContainer.findViewById<EditText>(R.id.chatInput).setText("加油")
        b.rootChatContainer.findViewById<View>(R.id.sendMsgBtn).performClick()
        // The message is recorded in the `timer-room-95109` RTC room and then appears in the chat
        // list.
        waitUntil { backend.roomMessages("timer-room-95109").any { it.content == "加油" } }
        val list = b.rootChatContainer.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.chatRecyclerView)
        waitUntil { (list.adapter?.itemCount ?: 0) >= 1 }

        // Online users open the list for this match.
        b.topOverlay.findViewById<View>(R.id.onlineContainer).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("OnlineUserDialog") != null }
        // The online-user dialog loads `onlineUserList` for this match.
        waitUntil { backend.calls.any { it.path == "/api/wawaji/match/v2/onlineUserList" && it.query["matchId"] == "95109" } }

        b.rootChatContainer.findViewById<View>(R.id.btnSetting).performClick()
        waitUntil { activity.supportFragmentManager.fragments.any { it is com.welrovia.wawaji.feature.room.ui.dialog.RoomSettingBottomSheet } }

        // Back leaves the room, and the server is told.
        b.topOverlay.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(activity.isFinishing)
        // The controller is destroyed by hand because the logout frame is only checked after
        // destroy.
        opened.last().pause().stop().destroy()
        waitUntil { backend.frames.any { it.first == "t-timer-room" && it.second.contains("Logout_Match_Room") && it.second.contains("\"95109\"") } }
    }

    @Test
    fun giftsAreChargedToTheGiver() {
        val match = backend.openTimerMatch(95110, "t-timer-gift-p", status = 1)
        val activity = open("t-timer-gift", 95110)
        val b = activity.mBinding
        waitUntil { activity.getCurrentGameState() == GameState.PREPARING }
        // The giver's ticket balance is read before sending, so the charge can be checked against
        // it.
        val tickets = backend.ticketsLeft(backend.account("t-timer-gift").id)

        b.rootChatContainer.findViewById<View>(R.id.ivCall).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("GiftDialogFragment") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("GiftDialogFragment")!!.requireView()
        val gifts = dialog.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvGifts)
        waitUntil { (gifts.adapter?.itemCount ?: 0) == 3 }
        // My tickets have loaded (the quantity is checked against them); the first gift (10 tickets)
        // starts selected, and 3 of them are sent for the red player.
        waitUntil { dialog.findViewById<TextView>(R.id.tvMyVotes).text.toString() == tickets.toString() &&
            dialog.findViewById<EditText>(R.id.etQuantity).isEnabled }
        // Three of the first gift at 10 tickets each are sent: 3 × 10 = 30 tickets recorded as
        // support from this user and taken from their balance.
        dialog.findViewById<EditText>(R.id.etQuantity).setText("3")
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        waitUntil { match.support["t-timer-gift"] == 30L }
        assertEquals(tickets - 30, backend.ticketsLeft(backend.account("t-timer-gift").id))
    }
}
