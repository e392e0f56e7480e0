/*
 * Drives the four-player match room under Robolectric against the in-process backend, whose
 * recorded HTTP calls and socket frames the assertions read. Each test seeds its own match with
 * the backend's game4 helpers, opens the room through open(), and polls with waitUntil until the
 * screen or the recorded traffic reaches the expected state. Advancing a match to status 1, 2, 3
 * or 4 shows up in the room as PREPARING, READY, PLAYING or the result panel. The helpers near the
 * end tap board cards, find state panels and match frames or calls by their contents. Most tests
 * end with pause, stop and destroy so that the room leaves over the socket.
 */
package com.welrovia.wawaji.feature.pk

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.garlator.lib_base.data.local.UserManager
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.databinding.ActivityGame4RoomBinding
import com.welrovia.wawaji.feature.pk.ui.Game4RoomActivity
import com.welrovia.wawaji.feature.pk.ui.widget.result.PkLuck4ResultPanelView
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSelectedLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSetLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.PkLuck4WaitingPanelView
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper
import com.welrovia.wawaji.waitUntil
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject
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
import standin.backend.ticketsLeft
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import org.robolectric.shadows.ShadowToast

/**
 * All tests share one backend, so each test uses its own token and match id to keep seats, boards
 * and recorded traffic apart.
 */
@RunWith(RobolectricTestRunner::class)
class Game4RoomActivityTest {

    /** Seats four other users on the machine, signs in as [token] and opens the room as ProtocolHandler does for matchType 4. */
    private fun open(token: String, matchId: String, mySeatLevel: Int? = null): ActivityController<Game4RoomActivity> {
        // Evaluating backend here only runs its getter or initializer; the result is discarded.
        backend
        // The other users get tokens formed from the test's token plus -p1 to -p4, and tests later
        // look these accounts up by the same strings, for example the -p2 token for seat 2.
        for (n in 1..4) backend.game4Seat(matchId, "$n", "$token-p$n", 1)
        // The user takes seat 1 when given a level (0: seated, not on the machine yet).
        mySeatLevel?.let { backend.game4Seat(matchId, "1", token, it) }
        // The token is saved before the launch so that the room's requests and its socket are made
        // under this user.
        UserManager.saveToken(token)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        Game4RoomActivity.launch(host, matchId)
        // The room is built from the intent that launch actually started on the host, so it sees
        // exactly the extras launch set, such as the match id.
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
        // Entering the room fetches the match by the id passed to launch.
        waitUntil { backend.calls.any { it.path == "/api/wawaji/match/v2/getMatchInfo" && it.query["matchId"] == "4101" } }
        // Frames are pairs of a token and the raw frame text, so the join frame is found by
        // substring on the text.
        waitUntil { backend.frames.any { it.first == "t-g4-enter" && it.second.contains("Join_Match_Room") && it.second.contains("4101") } }
        val views = listOf(b.playerVideoView1, b.playerVideoView2, b.playerVideoView3, b.playerVideoView4)
        // All four seats were seated at level 1, so every tile plays its machine's stream.
        waitUntil { views.all { it.onMachine } }

        // 2x2 grid: the four tiles share the width; tapping player 2 makes it the one full view.
        val lp = { n: Int -> views[n].layoutParams as FrameLayout.LayoutParams }
        assertEquals(lp(0).width, lp(1).width)
        views[1].performClick()
        // After the first tap, seat 2's tile is wider than seat 1's, because it has become the
        // single full view.
        waitUntil { lp(1).width > lp(0).width }
        views[1].performClick()
        // A second tap on the same tile returns to the grid of equal widths.
        waitUntil { lp(1).width == lp(0).width }
        // Destroying the room, not a button, is what must send the leave frame here.
        controller.pause().stop().destroy()
        waitUntil { backend.frames.any { it.first == "t-g4-enter" && it.second.contains("Logout_Match_Room") } }
    }

    @Test
    fun aSeatedPlayerGetsOnTheMachineWithReadySetsTheNextBoardAndPlays() {
        // Level 0 seats the user on seat 1 without putting them on the machine.
        val controller = open("t-g4-ready", "4201", mySeatLevel = 0)
        val activity = controller.get()
        waitUntil { backend.frames.any { it.first == "t-g4-ready" && it.second.contains("Join_Match_Room") } }
        // The user counts as a player from their seat alone, while seat 2's stream already plays.
        waitUntil { activity.mViewModel.isCurrentUserPlayer() && activity.binding.playerVideoView2.onMachine }
        // The other three are on the machine and ready; this player's machine plays no stream yet.
        backend.game4Match("4201").seats.drop(1).forEach { it.ready = true }
        // The check runs once, right after seat 2 is playing, because a level-0 seat never starts
        // its own stream.
        assertTrue(!activity.binding.playerVideoView1.onMachine)

        // Status 1 reaches the room as PREPARING, the only state in this test that offers the
        // ready button.
        backend.game4Advance("4201", 1)
        waitUntil { activity.gameStateManager.currentState == GameState.PREPARING }
        // The button is looked up afresh on each poll, and the poll tolerates null, because it may
        // not exist before the PREPARING panel shows.
        val ready = { activity.findViewById<View>(R.id.btnReady) }
        waitUntil { ready()?.isShown == true }
        ready().performClick()
        waitUntil { backend.calls.any { it.path == "/api/wawaji/match/v2/player/ready" && it.body?.get("matchId")?.asString == "4201" } }
        // On the machine at level 1, its own stream playing; every player ready moves the match to READY.
        waitUntil { activity.binding.playerVideoView1.onMachine }
        // The ready call moved this seat to level 1 in the backend.
        assertEquals(1, backend.game4Match("4201").seats[0].level)
        // The three other seats were marked ready earlier, so this player's ready is the last one
        // needed.
        waitUntil { activity.gameStateManager.currentState == GameState.READY }
        assertTrue(activity.mViewModel.isCurrentUserPlayer())

        // At READY the player sets the next seat's winning cards; every board set starts the match.
        backend.game4Match("4201").seats.drop(1).forEach { it.hadSetReward = 1 }
        // The !! fails the test at once if the waiting panel is not a child of the state panel at
        // READY.
        val setLayout = activity.panel<PkLuck4WaitingPanelView>()!!.findViewById<PkSetLayoutView>(R.id.pkSetLayout)
        waitUntil { setLayout.isShown && setLayout.findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount == 10 }
        // Adapter positions 2 and 6 are zero-based, and the request sends them one-based, which
        // gives the "3,7" checked below.
        setLayout.findViewById<RecyclerView>(R.id.recycler_view).apply { clickItem(2); clickItem(6) }
        setLayout.findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil { backend.calls.any { it.path == "/api/wawaji/match/v2/player/setReward" && it.body?.get("position")?.asString == "3,7" } }
        // The other seats already have boards set (hadSetReward 1), so this player's board
        // completes them all.
        waitUntil { activity.gameStateManager.currentState == GameState.PLAYING }
        assertEquals("3,7", backend.game4Match("4201").seats[0].reward)

        // In play: the player's option panel, and a pick on its own board.
        waitUntil { activity.binding.optionPanel.findViewById<View>(R.id.flLeft).isShown }
        val picker = activity.openBoard()
        // Card 0 on the board arrives at the server as position 1.
        picker.findViewById<RecyclerView>(R.id.recycler_view).clickItem(0)
        picker.findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil { called("/api/wawaji/match/v2/player/selectPosition", "matchId" to "4201", "position" to "1") }
        controller.pause().stop().destroy()
    }

    @Test
    fun aSeatedPlayerWhoNeverReadiedBecomesAudienceAtReady() {
        // The user holds seat 1 at level 0 and never taps ready.
        val controller = open("t-g4-spent", "4301", mySeatLevel = 0)
        val activity = controller.get()
        waitUntil { activity.mViewModel.isCurrentUserPlayer() }
        // The match jumps straight to status 2, READY, without the user ever readying, which
        // removes the user from play.
        backend.game4Advance("4301", 2)
        waitUntil { activity.gameStateManager.currentState == GameState.READY }
        waitUntil { activity.mViewModel.role.value == GameRole.AUDIENCE }
        // As audience the user gets no option panel at all (GONE, not just hidden).
        assertEquals(View.GONE, activity.binding.optionPanel.visibility)
        assertTrue(!activity.mViewModel.isCurrentUserPlayer())
        controller.pause().stop().destroy()
    }

    @Test
    fun resultPanelNextOpensTheNextFourPlayerMatch() {
        val controller = open("t-g4-next", "4401", mySeatLevel = 1)
        val activity = controller.get()
        waitUntil { activity.mViewModel.isCurrentUserPlayer() }
        // A won seat 1 makes the end of the match, status 4, settle the user's support tickets,
        // which the endSupportToMe call shows.
        backend.game4Match("4401").seats[0].won = true
        backend.game4Advance("4401", 4)
        waitUntil { backend.calls.any { it.path == "/api/wawaji/match/ticket/endSupportToMe" && it.query["matchId"] == "4401" } }
        val next = { activity.findViewById<View>(R.id.btnNext) }
        waitUntil { next()?.isShown == true }
        next().performClick()
        // Next fetches the match again with isGoNext=1, and the backend answers with the following
        // match.
        waitUntil { backend.calls.any { it.path == "/api/wawaji/match/v2/getMatchInfo" && it.query["isGoNext"] == "1" } }
        val app = RuntimeEnvironment.getApplication()
        var started: Intent? = null
        // nextStartedActivity hands over each started intent only once, so the poll keeps the
        // first non-null one it sees, allowing up to 8000 ms.
        waitUntil(8000) { started = shadowOf(app).nextStartedActivity; started != null }
        assertEquals(Game4RoomActivity::class.java.name, started!!.component!!.className)
        // The next room gets the next match id in its match_id extra, and the current room
        // finishes.
        assertEquals("4402", started!!.getStringExtra("match_id"))
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
    }

    /**
     * Collects depth-first the text of every TextView under a view, including views such as
     * buttons that extend TextView; other leaf views add nothing.
     */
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

        // The user is seated at level 1 and on the machine, yet chats from the same input as the
        // audience.
        activity.findViewById<EditText>(R.id.chatInput).setText("四人场加油")
        activity.findViewById<View>(R.id.sendMsgBtn).performClick()
        waitUntil { backend.calls.any { it.path == "/api/wawaji/room/v2/sendMsg" && it.body?.get("content")?.asString == "四人场加油" } }
        val sent = backend.calls.last { it.path == "/api/wawaji/room/v2/sendMsg" }
        // The chat room id is the match id with match- before it, and the match id is sent
        // alongside.
        assertEquals("match-4501", sent.body?.get("roomId")?.asString)
        assertEquals("4501", sent.body?.get("matchId")?.asString)
        // The sent message must also appear in the on-screen chat, found by substring among all
        // its texts.
        waitUntil { texts(activity.binding.rootChatContainer).any { it.contains("四人场加油") } }

        activity.findViewById<View>(R.id.onlineContainer).performClick()
        waitUntil { backend.calls.any { it.path == "/api/wawaji/match/v2/onlineUserList" && it.query["matchId"] == "4501" } }
        // The check runs right after the request is seen, without polling, so the dialog is
        // expected to be added before or together with its fetch.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("OnlineUserDialog") != null)

        activity.binding.rootChatContainer.findViewById<View>(R.id.btnSetting).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("RoomSettingBottomSheet") != null }

        activity.binding.topOverlay.findViewById<View>(R.id.ivBack).performClick()
        // isFinishing is checked without waiting, so the back tap must finish the room
        // synchronously.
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
        // Reading the status code sends the request and waits for the answer; the stream is closed
        // so the connection is released.
        assertEquals(200, other.responseCode)
        other.inputStream.close()
        val count = { activity.binding.topOverlay.findViewById<TextView>(R.id.tvOnlineCount).text.toString() }
        // Two viewers are the test's user and the second viewer, and the new count reaches the
        // room as an incoming message.
        waitUntil { count() == "2" }

        backend.game4Void("4601", "本场作废，声援票已退回")
        // Voiding the match must tell the user with a toast carrying the server's own text.
        waitUntil { ShadowToast.getTextOfLatestToast() == "本场作废，声援票已退回" }
        controller.pause().stop().destroy()
    }

    /**
     * Matches plain substrings of the raw frame text, so quoting matters: "\"position\":4" and
     * "\"position\":\"4\"" are different checks.
     */
    private fun sent(token: String, vararg parts: String) =
        backend.frames.any { (t, text) -> t == token && parts.all { text.contains(it) } }

    /**
     * For each argument the query value wins, and the JSON body is read only when the query lacks
     * that key; every argument must match as a string.
     */
    private fun called(path: String, vararg args: Pair<String, String>) = backend.calls.any { c ->
        c.path == path && args.all { (k, v) -> (c.query[k] ?: c.body?.get(k)?.asString) == v }
    }

    private fun RecyclerView.clickItem(position: Int) {
        // Waits until the row is bound, because findViewHolderForAdapterPosition gives null for a
        // row that is not laid out yet, and the !! would throw.
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Whether a view with this id is on screen in [view]'s tree (a seat tile keeps one info layout per size). */
    private fun shows(view: View, id: Int): Boolean =
        (view.id == id && view.isShown) || (view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it), id) })

    /**
     * Looks only at the state panel's direct children, giving the first view of type T or null
     * when there is none.
     */
    private inline fun <reified T : View> Game4RoomActivity.panel(): T? =
        binding.statePanel.children.filterIsInstance<T>().firstOrNull()

    /** In play, opens the player's own board from the card button and waits for its ten cards. */
    private fun Game4RoomActivity.openBoard(): PkSelectedLayoutView {
        // The socket's connection clears the room's boards and fetches again (handleStateChanged): open it after that.
        waitUntil { called("/api/wawaji/match/v2/getMatchInfo", "matchId" to getMatchId(), "noToken" to "1") }
        // The card button is shown only in play, after the match info fetched with noToken=1.
        waitUntil { binding.ivViewLayout.visibility == View.VISIBLE }
        binding.ivViewLayout.performClick()
        // The picker must already be a child of the state panel right after the tap; the wait
        // below covers only its visibility and cards.
        val picker = panel<PkSelectedLayoutView>()!!
        waitUntil { picker.visibility == View.VISIBLE && picker.findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount == 10 }
        return picker
    }

    @Test
    fun aPlayerPicksACardInPlayAndTheOpenSelectRewardAndCloseBroadcastsGoOut() {
        val token = "t-g4-pick"
        // Seat 4 sets seat 1's board: 5 and 8 win on it.
        backend.game4Match("4701").apply { status = 3; seats[3].reward = "5,8" }
        val controller = open(token, "4701", mySeatLevel = 1)
        val picker = controller.get().openBoard()
        // The board is fetched for the user's own account id.
        waitUntil { called("/api/wawaji/match/v2/getRewardSet", "matchId" to "4701", "userId" to backend.account(token).id) }
        // Opening the board is broadcast to the room as seat 1, with the match id somewhere in the
        // frame.
        waitUntil { sent(token, "broadcastMsg", "\"funName\":\"open\"", "\"playerNo\":\"1\"", "4701") }

        picker.findViewById<RecyclerView>(R.id.recycler_view).clickItem(4)
        // The selectItem frame keeps the zero-based position as the string "4".
        waitUntil { sent(token, "\"funName\":\"selectItem\"", "\"position\":\"4\"") }
        // The confirm ignores a tap within a second of the last one that the app took anywhere
        // (ClickHelper), and the test before may have confirmed its own board just now.
        val picked = System.currentTimeMillis()
        waitUntil { System.currentTimeMillis() - picked > 1000 }
        picker.findViewById<View>(R.id.btn_confirm).performClick()
        // Zero-based card 4 becomes position 5 in the request, one of seat 1's winners "5,8".
        waitUntil { called("/api/wawaji/match/v2/player/selectPosition", "matchId" to "4701", "position" to "5") }
        // The reward frame carries the position as a number, status 1, and one winner found out of
        // two.
        waitUntil { sent(token, "\"funName\":\"reward\"", "\"position\":4", "\"positionStatus\":1", "\"selectRewardNum\":1") }
        // The backend records position 5 as opened once.
        assertEquals(mapOf(5 to 1), backend.game4Match("4701").seats[0].opened)
        // A first win closes by itself after two seconds, and the close goes out.
        waitUntil { sent(token, "\"funName\":\"close\"", "\"playerNo\":\"1\"", "4701") }
        controller.pause().stop().destroy()
    }

    @Test
    fun aViewerGivesASeatAGiftPaysItsTicketsAndTheSupportPushUpdatesTheSeat() {
        val token = "t-g4-gift"
        val controller = open(token, "4702")
        val activity = controller.get()
        val seat2 = activity.binding.playerVideoView2
        // The support push comes over the socket.
        waitUntil { sent(token, "Join_Match_Room", "4702") }
        waitUntil { activity.mViewModel.player2.value != null && seat2.findViewById<View>(R.id.btnGift)?.visibility == View.VISIBLE }
        seat2.findViewById<View>(R.id.btnGift).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("GiftDialogFragment")?.view != null }
        val gifts = activity.supportFragmentManager.findFragmentByTag("GiftDialogFragment")!!.requireView()
        waitUntil { gifts.findViewById<RecyclerView>(R.id.rvGifts).adapter?.itemCount == 3 }
        waitUntil { gifts.findViewById<TextView>(R.id.tvMyVotes).text == "1000" }

        // All in (the gift with a banner animation): every ticket the viewer has.
        val list = gifts.findViewById<RecyclerView>(R.id.rvGifts)
        list.clickItem(2)
        // The gift's send control enables only once the gift is selected, so the click waits for
        // it.
        waitUntil { list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.tvSelected).isEnabled }
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.tvSelected).performClick()
        // Gift index 2 is the all-in gift, given once (combo 1) to the account behind seat 2.
        waitUntil { called("/api/wawaji/match/ticket/supportPlayerByGiftNew", "newMatchId" to "4702",
            "playerUserId" to backend.account("$token-p2").id, "giftCode" to "allIn", "combo" to "1") }
        waitUntil { gifts.findViewById<TextView>(R.id.tvMyVotes).text == "0" }
        // All in spends every ticket: the dialog shows 0, and the backend holds none for the
        // viewer.
        assertEquals(0L, backend.ticketsLeft(backend.account(token).id))

        // Seat 2's total matches the 1000 tickets just spent, and its supporter count is 1.
        waitUntil { seat2.findViewById<TextView>(R.id.tvLeftVotes)?.text == "1000" }
        assertEquals("1", seat2.findViewById<TextView>(R.id.tvLeftNumber).text)
        waitUntil { seat2.findViewById<View>(R.id.hadSupport)?.visibility == View.VISIBLE }
        // The banner text is checked word for word as the overlay shows it.
        waitUntil { activity.binding.giftOverlayContainer.findViewById<TextView>(R.id.tvDesc)?.text == "为2号爆灯" }
        // Having backed seat 2, the viewer can't back another seat.
        assertEquals(View.GONE, activity.binding.playerVideoView1.findViewById<View>(R.id.btnGift).visibility)
        controller.pause().stop().destroy()
    }

    @Test
    fun anotherSeatsDecidingWinShowsThatSeatPromotedToTheAudience() {
        val token = "t-g4-promo"
        backend.game4Match("4703").status = 3
        val controller = open(token, "4703")
        val activity = controller.get()
        // Both the PLAYING state and the join frame are awaited, so the socket events below reach
        // a room that is already in play.
        waitUntil { activity.gameStateManager.currentState == GameState.PLAYING && sent(token, "Join_Match_Room", "4703") }

        // Seat 2's phone picks the two winning positions of its board (unset: 1 and 2) and tells the room as the app does.
        val phone = "$token-p2"
        // Positions are one-based, and 1 and 2 are the winners of a board that was never set.
        val answers = listOf(1, 2).map { n ->
            val c = URL("${backend.url}/api/wawaji/match/v2/player/selectPosition").openConnection() as HttpURLConnection
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Authorization", "Bearer $phone")
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write("""{"matchId":"4703","position":"$n"}""".toByteArray()) }
            JSONObject(c.inputStream.bufferedReader().readText()).getJSONObject("data")
        }
        // The first winner gives status 1 and the second gives status 3, the deciding win, yet
        // isMatchEnd stays 0 because the other seats play on.
        assertEquals(listOf(1, 3), answers.map { it.getInt("positionStatus") })
        assertEquals(0, answers.last().getInt("isMatchEnd"))
        // Opens a socket under seat 2's token, appended to the address from the wawaji.ws system
        // property; the callbacks do nothing because only sending matters.
        val socket = object : WebSocketClient(URI("${System.getProperty("wawaji.ws")}/$phone")) {
            override fun onOpen(handshakedata: ServerHandshake?) {}
            override fun onMessage(message: String?) {}
            override fun onClose(code: Int, reason: String?, remote: Boolean) {}
            override fun onError(ex: Exception?) {}
        }
        // connectBlocking waits for the handshake so the send below has an open connection.
        socket.connectBlocking()
        // The event repeats the last HTTP answer: position 1 with status 3 and two winners found.
        socket.send(WebSocketMessageHelper.buildRewardEventEvent(playerNo = "2", position = 1, positionStatus = 3, selectRewardNum = 2, matchId = "4703"))

        val seat2 = activity.binding.playerVideoView2
        // The seat's tile on screen (the grid's) shows the overlay; the others don't.
        waitUntil { shows(seat2, R.id.FlAdvancement) }
        // The promotion background is checked once, after the overlay has already appeared.
        assertTrue(shows(seat2, R.id.ivBackground1))
        assertTrue(listOf(activity.binding.playerVideoView1, activity.binding.playerVideoView3).none { shows(it, R.id.FlAdvancement) || shows(it, R.id.ivBackground1) })

        // Seat 3 opens its board: its tile shows the ten cards; a board the server then sends without positions clears it.
        val seat3 = activity.binding.playerVideoView3
        val seat3Id = backend.account("$token-p3").id
        val board = seat3.findViewById<PkLayoutView>(R.id.pkLayoutView)
        // Nothing else fetches seat 3's board, so ten cards mean this fetch has landed.
        socket.send(WebSocketMessageHelper.buildOpenEventEvent(playerNo = "3", userId = seat3Id.toLong(), matchId = "4703"))
        waitUntil { board.getRewardItems().size == 10 }
        // From here getRewardSet for seat 3 alone answers with no positions; other users' boards
        // are fetched as before.
        backend.routeIf("GET", "/api/wawaji/match/v2/getRewardSet", { it.arg("userId") == seat3Id }) {
            mapOf("positionDTOList" to null, "waitSelectNum" to 0, "userId" to seat3Id) }
        // The same open event fetches seat 3's board again, and this time gets the empty answer.
        socket.send(WebSocketMessageHelper.buildOpenEventEvent(playerNo = "3", userId = seat3Id.toLong(), matchId = "4703"))
        waitUntil { board.getRewardItems().isEmpty() }
        // The socket is closed before the room is destroyed.
        socket.closeBlocking()
        controller.pause().stop().destroy()
    }

    @Test
    fun aPromotedPlayerLeavesToWatchAndClosesTheResultPanelAtTheEnd() {
        val token = "t-g4-leave"
        // Seat 1 has found one of the two winning positions of its board (unset: 1 and 2).
        backend.game4Match("4704").apply { status = 3; seats[0].opened[1] = 1 }
        val controller = open(token, "4704", mySeatLevel = 1)
        val activity = controller.get()
        val picker = activity.openBoard()
        // Zero-based card 1 is position 2, the deciding winner.
        picker.findViewById<RecyclerView>(R.id.recycler_view).clickItem(1)
        picker.findViewById<View>(R.id.btn_confirm).performClick()
        // Status 3 with two winners found is the promotion that adds the overlay to the user's own
        // tile.
        waitUntil { sent(token, "\"funName\":\"reward\"", "\"positionStatus\":3", "\"selectRewardNum\":2") }
        waitUntil { shows(activity.binding.playerVideoView1, R.id.FlAdvancement) }

        // Promoted while the others play on: the panel offers to go back or to watch.
        waitUntil { activity.panel<PkLuck4ResultPanelView>()?.findViewById<View>(R.id.llUpgrade)?.isShown == true }
        val panel = activity.panel<PkLuck4ResultPanelView>()!!
        // Counts every close frame this token has sent since the test began, so the two waits
        // below expect 1 and then 2.
        val closes = { backend.frames.count { (t, text) -> t == token && text.contains("\"funName\":\"close\"") } }
        panel.findViewById<View>(R.id.watcherGameBtn).performClick()
        // Choosing to watch turns the user into audience and sends exactly one close.
        waitUntil { activity.mViewModel.role.value == GameRole.AUDIENCE && closes() == 1 }
        assertEquals(View.GONE, activity.binding.optionPanel.visibility)
        val lp = { v: View -> v.layoutParams as FrameLayout.LayoutParams }
        // As audience the room returns to the grid, where seats 1 and 2 have equal widths.
        waitUntil { lp(activity.binding.playerVideoView1).width == lp(activity.binding.playerVideoView2).width }

        // The match ends: the panel comes back, and its close leaves the room.
        backend.game4Advance("4704", 4)
        // The same panel instance as before is shown again, now with the next button.
        waitUntil { panel.visibility == View.VISIBLE && panel.findViewById<View>(R.id.btnNext).isShown }
        panel.findViewById<View>(R.id.btnClose).performClick()
        // Closing the panel leaves the room and sends the second close frame.
        waitUntil { activity.isFinishing && closes() == 2 }
        controller.pause().stop().destroy()
    }
}
