/*
 * Robolectric tests that drive GameRoomActivity against a test backend. The backend records HTTP
 * calls in `backend.calls` and WebSocket frames in `backend.frames`, and it can push match states,
 * results and messages. Each test seeds a match and opens the room through `open`. It then
 * triggers server events or UI clicks and polls with `waitUntil` until views, recorded calls, sent
 * frames or RTC playback reach the expected state. Frames are paused before each test, and any
 * room left open is destroyed after it, so one test's socket and RTC listeners do not hear the
 * next test's pushes.
 */
package com.welrovia.wawaji.feature.pk

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.widgets.JoystickMode
import com.garlator.lib_base.widgets.JoystickView
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.ui.GameRoomActivity
import com.welrovia.wawaji.feature.pk.ui.widget.result.PkResultPanelView
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSelectedLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSetLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.PkLuck2WaitingPanelView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.PkWaitingPanelView
import com.welrovia.wawaji.platform.rtc.ZegoRtcPlayer
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.ui.adapter.ChatListAdapter
import com.welrovia.wawaji.waitUntil
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.callback.IZegoEventHandler
import im.zego.zegoexpress.entity.ZegoEngineProfile
import im.zego.zegoexpress.entity.ZegoRoomConfig
import im.zego.zegoexpress.entity.ZegoRoomRecvTransparentMessage
import im.zego.zegoexpress.entity.ZegoUser
import java.net.URI
import java.time.Duration
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import standin.backend.levelResult
import standin.backend.match
import standin.backend.matchState
import standin.backend.pushMatch
import standin.backend.seatReady
import standin.backend.supportFrom

/**
 * Every test runs on the main looper under Robolectric, so asynchronous work only completes while
 * `waitUntil` or `settle` advances that looper.
 */
@RunWith(RobolectricTestRunner::class)
class GameRoomActivityTest {
    /**
     * The result panel's light turns without end: with frames that advance the clock by themselves,
     * the looper would never be idle, so frames come only as [waitUntil] moves the clock.
     */
    @Before
    fun pauseFrames() {
        ShadowChoreographer.setPaused(true)
    }

    /**
     * Holds every controller built by `open`, so `closeRooms` can tear down the rooms a test did
     * not close itself.
     */
    private val opened = mutableListOf<ActivityController<GameRoomActivity>>()

    /** Closes the rooms a test left open, so their WebSocket and RTC listeners don't outlive it. */
    @After
    fun closeRooms() {
        // Skips controllers a test already destroyed, as the leaving test does, so each room goes
        // through pause, stop and destroy once.
        opened.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    }

    /** Signs in with [token], connects the WebSocket and opens the match room as the app does. */
    private fun open(token: String, matchId: String): ActivityController<GameRoomActivity> {
        // The match is fetched before the room opens, so the final wait can check that this token
        // has joined its member list on the server side.
        val match = backend.match(matchId)
        // The token is saved before `AppWebSocketManager.init`, so the socket connects as this
        // user; the wait needs both the client and the backend to report the connection.
        UserManager.saveToken(token)
        AppWebSocketManager.init()
        waitUntil { AppWebSocketManager.isConnected() && backend.isConnected(token) }
        // A plain host activity calls the real `launch`, and its next started intent is replayed
        // into the room, so the room gets the same extras as in the app.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        GameRoomActivity.launch(host, matchId)
        val controller = Robolectric.buildActivity(GameRoomActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        opened += controller
        // Waits for the view model to load the match info and for the backend to list the token as
        // a member, that is, until the HTTP load and the socket join have both landed.
        waitUntil { controller.get().mViewModel.matchInfo.value != null && token in match.members }
        return controller
    }

    /**
     * Returns the first child of `statePanel` of type T, or null if none is attached; each game
     * state puts its panel in that container.
     */
    private inline fun <reified T : View> GameRoomActivity.panel(): T? =
        mBinding.statePanel.children.filterIsInstance<T>().firstOrNull()

    /**
     * True if any frame sent under `token` contains every part as a substring, in any order. For
     * example, `"matchId":"7101"` matches wherever it sits in the JSON.
     */
    private fun sent(token: String, vararg parts: String) =
        backend.frames.any { (t, text) -> t == token && parts.all { text.contains(it) } }

    /**
     * Matches a recorded call by path, then takes each argument from the query string or, if it is
     * absent there, from the JSON body as a string. So `"position" to "3,7"` matches either
     * encoding.
     */
    private fun called(path: String, vararg args: Pair<String, String>) = backend.calls.any { c ->
        c.path == path && args.all { (k, v) -> (c.query[k] ?: c.body?.get(k)?.asString) == v }
    }

    /** Whether the RTC engine plays this stream (a snapshot is only taken of a stream being played). */
    private fun playing(streamId: String): Boolean {
        // `code` stays null until the snapshot callback reports. The poll waits for it, and only a
        // 0 result counts as playing.
        var code: Int? = null
        ZegoRtcPlayer.getInstance().takePlayStreamSnapshot(streamId) { _, c -> code = c }
        waitUntil { code != null }
        return code == 0
    }

    /** Lets [ms] of the main looper's clock pass in frame-sized steps, so animations run through. */
    private fun settle(ms: Long) = repeat((ms / 10).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }

    /**
     * The view holder may not exist until layout runs, so the method waits for it to be bound
     * before clicking its item view.
     */
    private fun RecyclerView.clickItem(position: Int) {
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Account ids are read as Long so they can be put into pushed payloads and compared with the
     * `playerUserId` the app sends.
     */
    private fun userId(token: String) = backend.account(token).id.toLong()

    @Test
    fun enterLoadsTheMatchJoinsTheMatchAndRtcRoomsAndPlaysThePlayersStreams() {
        // Status 3 with every seat at level 1 gives stream ids of the form
        // `pk-<match>-<seat>-L<level>`. For this match the red view expects seat 1
        // (`pk-7101-1-L1`) and the blue view seat 2.
        backend.match("7101").apply { status = 3; remainSeconds = 90; seats.forEach { it.level = 1 } }
        val room = open("t-pk-enter", "7101").get()

        // The first load sends `isGoNext` 0; only the result panel's Next button asks with 1.
        assertTrue(called("/api/wawaji/match/v2/getMatchInfo", "matchId" to "7101", "isGoNext" to "0"))
        waitUntil { sent("t-pk-enter", "Join_Match_Room", "\"matchId\":\"7101\"") }
        val me = backend.account("t-pk-enter")
        // The RTC user is set up asynchronously after the room joins. Its name is the nickname
        // followed by a `|||` suffix.
        waitUntil { ZegoRtcPlayer.getInstance().getZegoUser()?.userID == me.id }
        assertEquals("${me.nickname}|||", ZegoRtcPlayer.getInstance().getZegoUser()!!.userName)
        assertEquals("pk-7101-1-L1", room.mBinding.playerVideoViewRed.currentStreamId)
        assertEquals("pk-7101-2-L1", room.mBinding.playerVideoViewBlue.currentStreamId)
        assertTrue(playing("pk-7101-1-L1") && playing("pk-7101-2-L1"))
    }

    @Test
    fun serverStatesSwitchTheWaitingPanelTheCountdownAndTheOptionPanel() {
        val token = "t-pk-states"
        // Putting the token on seat 1 makes this user the red player, so the READY panel offers a
        // ready button.
        backend.match("7201").seat("1").token = token
        val room = open(token, "7201").get()
        val b = room.mBinding
        // Entering slides the option panel away before the player's role is known (180 ms).
        settle(500)
        // With no state pushed yet, `gameInfo` shows the scheduled start text for match 1.
        assertEquals(View.VISIBLE, b.gameInfo.visibility)
        assertTrue(b.tvGameTime.text.toString(), b.tvGameTime.text.startsWith("第1场比赛将于"))

        // State 1 with 30 seconds brings up the waiting panel and its ready countdown text, and
        // hides `gameInfo`.
        backend.matchState("7201", 1, 30)
        waitUntil { room.panel<PkWaitingPanelView>()?.visibility == View.VISIBLE }
        val waiting = room.panel<PkWaitingPanelView>()!!
        waitUntil { waiting.findViewById<TextView>(R.id.ReadyText)?.text?.startsWith("上机准备(") == true }
        assertEquals(View.VISIBLE, waiting.findViewById<View>(R.id.btnReady).visibility)
        assertEquals(View.GONE, b.gameInfo.visibility)

        // State 2 only shows up as a `getConfig` request for this match.
        backend.matchState("7201", 2, 20)
        waitUntil { called("/api/wawaji/match/v2/getConfig", "matchId" to "7201") }

        // State 3 with 120 seconds hides the waiting panel and starts the countdown. The regex
        // accepts `02:00` and then `01:59` and onward, so a clock still counting down within two
        // minutes passes.
        backend.matchState("7201", 3, 120)
        waitUntil { waiting.visibility == View.GONE && b.pkCountdownView.visibility == View.VISIBLE }
        waitUntil { b.pkCountdownView.findViewById<TextView>(R.id.tvTime2).text.matches(Regex("0[12]:[0-5]\\d")) }
        waitUntil { b.optionPanel.visibility == View.VISIBLE }

        // State 4 ends support for this match with `endSupportToMe` and hides the countdown.
        backend.matchState("7201", 4)
        waitUntil { called("/api/wawaji/match/ticket/endSupportToMe", "matchId" to "7201") }
        assertEquals(View.GONE, b.pkCountdownView.visibility)
    }

    @Test
    fun aPlayerGetsReadySetsTheOpponentsLayoutAndPicksACardWithItsBroadcasts() {
        val token = "t-pk-pick"
        // Type 3 selects the `PkLuck2WaitingPanelView` variant rather than the
        // `PkWaitingPanelView` used by the default type, and status 1 attaches it as soon as the
        // room opens.
        backend.match("7301").apply { type = 3; status = 1; remainSeconds = 60; seat("1").token = token }
        val room = open(token, "7301").get()
        val waiting = room.panel<PkLuck2WaitingPanelView>()!!

        waitUntil { waiting.findViewById<View>(R.id.btnReady)?.visibility == View.VISIBLE }
        waiting.findViewById<View>(R.id.btnReady).performClick()
        // Tapping ready posts `player/ready`, and the red view then plays this player's own
        // level-1 stream.
        waitUntil { called("/api/wawaji/match/v2/player/ready", "matchId" to "7301") }
        waitUntil { room.mBinding.playerVideoViewRed.currentStreamId == "pk-7301-1-L1" }
        assertTrue(playing("pk-7301-1-L1"))

        backend.matchState("7301", 2, 60)
        val setLayout = waiting.findViewById<PkSetLayoutView>(R.id.pkSetLayout)
        // At state 2 the set-layout view shows a ten-card board to fill for the opponent.
        waitUntil { setLayout.visibility == View.VISIBLE && setLayout.findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount == 10 }
        assertEquals("请为2号对手玩家设置2个中奖号码", setLayout.findViewById<TextView>(R.id.tvSetNumberTips).text)
        // Adapter positions 2 and 6 are sent as `3,7`, so each position goes out as index plus
        // one.
        setLayout.findViewById<RecyclerView>(R.id.recycler_view).apply { clickItem(2); clickItem(6) }
        setLayout.findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil { called("/api/wawaji/match/v2/player/setReward", "matchId" to "7301", "position" to "3,7") }
        waitUntil { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvMessage)?.text == "版面设置成功" }

        // State 3 brings in the button that opens the card picker for this player.
        backend.matchState("7301", 3, 100)
        waitUntil { room.mBinding.ivViewLayout.visibility == View.VISIBLE }
        room.mBinding.ivViewLayout.performClick()
        val picker = room.panel<PkSelectedLayoutView>()!!
        // Opening the picker broadcasts an `open` event on the socket so that other clients can
        // show the board.
        waitUntil { picker.visibility == View.VISIBLE && sent(token, "broadcastMsg", "\"funName\":\"open\"") }
        val cards = picker.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { cards.adapter?.itemCount == 10 }
        cards.clickItem(0)
        // The live `selectItem` broadcast carries the zero-based position `0`, while the confirmed
        // `selectPosition` call at the next step carries `1`.
        waitUntil { sent(token, "\"funName\":\"selectItem\"", "\"position\":\"0\"") }
        picker.findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil { called("/api/wawaji/match/v2/player/selectPosition", "matchId" to "7301", "position" to "1") }
        // After the confirm, the client broadcasts the reward outcome and then a `close` for
        // player 1.
        waitUntil { sent(token, "\"funName\":\"reward\"", "\"positionStatus\":1", "\"selectRewardNum\":1") }
        waitUntil { sent(token, "\"funName\":\"close\"", "\"playerNo\":\"1\"") }
    }

    @Test
    fun giftsLoadWithMyTicketsAndSendingOnePostsItShowsTheBannerBroadcastsItAndOpensTheRankSheet() {
        val token = "t-pk-gift"
        backend.match("7401").apply { status = 3; remainSeconds = 90; seats.forEach { it.level = 1 } }
        val peerMessages = mutableListOf<String>()
        // A second Zego engine logs into the match's RTC room as a peer. It collects the
        // transparent messages the room sends, which the test then parses.
        val peer = ZegoExpressEngine(ZegoEngineProfile(), object : IZegoEventHandler() {
            override fun onRecvRoomTransparentMessage(roomID: String?, message: ZegoRoomRecvTransparentMessage?) {
                message?.let { peerMessages.add(String(it.content)) }
            }
        })
        peer.loginRoom("pk-room-7401", ZegoUser("peer-7401", "观众|||"), ZegoRoomConfig()) { _, _ -> }
        val room = open(token, "7401").get()
        waitUntil { ZegoRtcPlayer.getInstance().getZegoUser()?.userID == backend.account(token).id }

        room.findViewById<View>(R.id.ivCall).performClick()
        waitUntil { room.supportFragmentManager.findFragmentByTag("GiftDialogFragment")?.view != null }
        val gifts = room.supportFragmentManager.findFragmentByTag("GiftDialogFragment")!!.requireView()
        // The dialog is ready only when its three gifts and this user's 1000 tickets have both
        // loaded.
        waitUntil { gifts.findViewById<RecyclerView>(R.id.rvGifts).adapter?.itemCount == 3 }
        waitUntil { gifts.findViewById<TextView>(R.id.tvMyVotes).text == "1000" }
        val list = gifts.findViewById<RecyclerView>(R.id.rvGifts)
        // The first click selects the third gift, which enables its `tvSelected` control; clicking
        // that control sends the gift.
        list.clickItem(2)
        waitUntil { list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.tvSelected).isEnabled }
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.tvSelected).performClick()

        // The gift goes to the red player (seat 1) as one `allIn` combo, which spends all 1000
        // tickets, so the balance drops to 0.
        waitUntil { called("/api/wawaji/match/ticket/supportPlayerByGiftNew", "combo" to "1", "giftCode" to "allIn",
            "newMatchId" to "7401", "playerUserId" to "${userId("pk-red-7401")}") }
        waitUntil { gifts.findViewById<TextView>(R.id.tvMyVotes).text == "0" }
        waitUntil { room.mBinding.giftOverlayContainer.findViewById<TextView>(R.id.tvDesc)?.text == "为1号爆灯" }
        assertTrue(room.mBinding.giftOverlayContainer.findViewById<TextView>(R.id.tvName).text.startsWith("玩家t-pk"))
        waitUntil { peerMessages.isNotEmpty() }
        // `single` also asserts that exactly one transparent message reached the peer.
        JSONObject(peerMessages.single()).let {
            assertEquals("PkGiftEvent", it.getString("type"))
            assertEquals("send_gift", it.getString("funName"))
            assertEquals("allIn", it.getJSONObject("data").getString("giftKey"))
            assertEquals("7401", it.getJSONObject("data").getString("matchId"))
        }
        // Red's vote total becomes 1000, the full amount the gift spent.
        waitUntil { room.mBinding.pkProgress.findViewById<TextView>(R.id.tvLeftVotes).text == "1000" }

        // Ranking asks `rankList` for this match; the sheet shows this user with a count of 1000,
        // and its rule tab shows the rule image.
        gifts.findViewById<View>(R.id.btnRanking).performClick()
        waitUntil { called("/api/wawaji/match/ticket/rankList", "matchId" to "7401") }
        val sheet = room.supportFragmentManager.findFragmentByTag("PkRankRuleBottomSheet")!!.requireView()
        waitUntil { sheet.findViewById<TextView>(R.id.tvMyName)?.text?.startsWith("玩家t-pk") == true }
        assertEquals("1000", sheet.findViewById<TextView>(R.id.tvCount).text)
        sheet.findViewById<View>(R.id.ivTabRule).performClick()
        waitUntil { sheet.findViewById<View>(R.id.ivRuleImage)?.visibility == View.VISIBLE }
        peer.logoutRoom()
    }

    @Test
    fun supportOnlineUsersAndSupportBackPushesUpdateTheScreen() {
        val token = "t-pk-push"
        backend.match("7501").apply { status = 3; remainSeconds = 90; seats.forEach { it.level = 1 } }
        val b = open(token, "7501").get().mBinding
        // Only this viewer is online at first, so the count reads 1.
        waitUntil { b.topOverlay.findViewById<TextView>(R.id.tvOnlineCount).text == "1" }

        // One fan supports seat 1 with 60 tickets. The red side then shows 60 votes from 1
        // supporter, and the blue side stays at 0.
        backend.supportFrom("7501", "t-pk-fan-7501", "1", 60)
        waitUntil { b.pkProgress.findViewById<TextView>(R.id.tvLeftVotes).text == "60" }
        assertEquals("1", b.pkProgress.findViewById<TextView>(R.id.tvLeftNumber).text)
        assertEquals("0", b.pkProgress.findViewById<TextView>(R.id.tvRightVotes).text)

        // A `supportBack` push shows the push's `msg` as a toast.
        backend.pushMatch("7501", "supportBack", mapOf("msg" to "本场比赛已取消，声援票将全数退回"))
        waitUntil { ShadowToast.getTextOfLatestToast() == "本场比赛已取消，声援票将全数退回" }
    }

    @Test
    fun readyResultLayoutAndCalibrationPushesDriveTheSeatViews() {
        val token = "t-pk-seats"
        // The token holds no seat, so this user watches as a member of the audience.
        backend.match("7502").apply { type = 3; status = 1; remainSeconds = 60 }
        val room = open(token, "7502").get()
        val b = room.mBinding
        val redId = userId("pk-red-7502")
        val blueId = userId("pk-blue-7502")

        // When seat 1 reports ready, red goes on the machine and plays its level-1 stream.
        backend.seatReady("7502", "1")
        waitUntil { b.playerVideoViewRed.onMachine }
        assertTrue(playing("pk-7502-1-L1"))

        // Pushes blue's `hadSetReward` flag. With 0 blue's seat shows the set-reward mark, and
        // with 1 it hides it.
        fun rewardSet(blue: Int) = backend.pushMatch("7502", "rewardSetUpdate", mapOf("matchId" to "7502", "remainSeconds" to 50,
            "playerStatusList" to listOf(mapOf("userId" to blueId, "hadSetReward" to blue))))
        rewardSet(0)
        waitUntil { b.playerVideoViewBlue.findViewById<View>(R.id.ivSetReward).visibility == View.VISIBLE }
        rewardSet(1)
        waitUntil { b.playerVideoViewBlue.findViewById<View>(R.id.ivSetReward).visibility == View.GONE }
        // At READY the opponent's seat still shows its reward as set.
        backend.matchState("7502", 2, 40)
        // The state is polled through the activity, because the mark stays hidden and gives no
        // visible change to wait on.
        waitUntil { room.getCurrentGameState() == GameState.READY }
        assertEquals(View.GONE, b.playerVideoViewBlue.findViewById<View>(R.id.ivSetReward).visibility)

        backend.matchState("7502", 3, 90)
        // A level-2 result with `goNext` makes red switch from L1 to L2. The stream swap can take
        // longer, hence the 8000 ms wait.
        backend.levelResult("7502", "1", "2", goNext = true)
        waitUntil(8000) { playing("pk-7502-1-L2") }
        assertFalse(playing("pk-7502-1-L1"))

        // A raw WebSocket client connects as the red player, at the socket URL from the
        // `wawaji.ws` property followed by the token, so the test can send broadcasts the app
        // receives.
        val red = object : WebSocketClient(URI("${System.getProperty("wawaji.ws")}/pk-red-7502")) {
            override fun onOpen(handshakedata: ServerHandshake?) {}
            override fun onMessage(message: String?) {}
            override fun onClose(code: Int, reason: String?, remote: Boolean) {}
            override fun onError(ex: Exception?) {}
        }
        red.connectBlocking()
        // The red client joins the match room first and then broadcasts `open` for player 1. That
        // broadcast makes red's seat show its layout view.
        red.send("""{"route":"match","action":"Join_Match_Room","data":{"matchId":"7502"}}""")
        red.send("""{"route":"match","action":"broadcastMsg","matchId":"7502","data":{"type":"PkLayoutEvent","funName":"open","data":{"playerNo":"1","userId":$redId}}}""")
        waitUntil { b.playerVideoViewRed.isPkLayoutViewVisible() }
        // Blue's board took red's ten cards with red's; a board the server sends empty clears it.
        val blueBoard = b.playerVideoViewBlue.findViewById<PkLayoutView>(R.id.pkLayout)
        assertEquals(10, blueBoard.getRewardItems().size)
        // The route applies only to requests whose `userId` is blue's, so blue's board comes back
        // empty while red's stays unchanged.
        backend.routeIf("GET", "/api/wawaji/match/v2/getRewardSet", { it.arg("userId") == "$blueId" }) {
            mapOf("positionDTOList" to emptyList<Any>(), "waitSelectNum" to 0, "userId" to "$blueId") }
        red.send("""{"route":"match","action":"broadcastMsg","matchId":"7502","data":{"type":"PkLayoutEvent","funName":"open","data":{"playerNo":"2","userId":$blueId}}}""")
        waitUntil { b.playerVideoViewBlue.isPkLayoutViewVisible() }
        assertEquals(0, blueBoard.getRewardItems().size)
        // A calibration push for red with `waitSelectNum` 0 closes red's layout view.
        backend.pushMatch("7502", "calibrationBroadcastMsg", mapOf("playerNo" to 1, "userId" to redId, "waitSelectNum" to 0))
        waitUntil { !b.playerVideoViewRed.isPkLayoutViewVisible() }
        red.closeBlocking()
    }

    @Test
    fun theResultPanelShowsAfterTheMatchAndNextOpensTheNextMatch() {
        val token = "t-pk-result"
        backend.match("7601").apply { status = 3; remainSeconds = 90; seats.forEach { it.level = 1 } }
        // This user supports seat 1 with 50 tickets before entering, so the result panel has a
        // support outcome to report.
        backend.supportFrom("7601", token, "1", 50)
        val room = open(token, "7601").get()

        // Red scores 3 and blue 1, so red wins. The panel shows both scores, a 100-ticket reward
        // for this supporter and a success toast.
        backend.levelResult("7601", "1", "3")
        backend.levelResult("7601", "2", "1")
        backend.matchState("7601", 4)
        waitUntil { room.panel<PkResultPanelView>()?.visibility == View.VISIBLE }
        val panel = room.panel<PkResultPanelView>()!!
        assertEquals("3", panel.findViewById<TextView>(R.id.tvRedScore).text)
        assertEquals("1", panel.findViewById<TextView>(R.id.tvBlueScore).text)
        assertEquals("获得 100 声援票", panel.findViewById<TextView>(R.id.tvTickets).text)
        assertEquals("恭喜，声援成功", ShadowToast.getTextOfLatestToast())

        // The buttons answer once the panel has come in (800 ms).
        settle(1000)
        // Next reloads the match with `isGoNext` 1, finishes this room and starts a new room for
        // the following match, 7602.
        panel.findViewById<View>(R.id.btnNext).performClick()
        waitUntil { called("/api/wawaji/match/v2/getMatchInfo", "matchId" to "7601", "isGoNext" to "1") }
        waitUntil { room.isFinishing }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: android.content.Intent? = null
        // The next activity is started through the application context, so its intent is read from
        // the application shadow, polled for up to 3000 ms.
        waitUntil(3000) { next = app.nextStartedActivity; next != null }
        assertEquals(GameRoomActivity::class.java.name, next!!.component!!.className)
        assertEquals("7602", next!!.getStringExtra("match_id"))
    }

    @Test
    fun chatSendsAndShowsOnlyThisMatchsMessages() {
        val token = "t-pk-chat"
        val room = open(token, "7701").get()
        waitUntil { ZegoRtcPlayer.getInstance().getZegoUser()?.userID == backend.account(token).id }
        val chat = room.findViewById<RecyclerView>(R.id.chatRecyclerView).adapter as ChatListAdapter

        room.findViewById<EditText>(R.id.chatInput).setText("加油")
        room.findViewById<View>(R.id.sendMsgBtn).performClick()
        // Chat posts `sendMsg` with the match's RTC room id and `isPlayer` false, and the message
        // appears in the list under this user's nickname.
        waitUntil { called("/api/wawaji/room/v2/sendMsg", "content" to "加油", "roomId" to "pk-room-7701", "matchId" to "7701", "isPlayer" to "false") }
        waitUntil { chat.data.any { it.message == "加油" && it.userName == backend.account(token).nickname } }

        val peer = ZegoExpressEngine(ZegoEngineProfile(), object : IZegoEventHandler() {})
        peer.loginRoom("pk-room-7701", ZegoUser("peer-7701", "球迷|||"), ZegoRoomConfig()) { _, _ -> }
        // Sends a chat broadcast from the peer in the app's message format. The `ext.matchId`
        // field is what decides whether this room shows the message.
        fun say(text: String, matchId: String) = peer.sendBroadcastMessage("pk-room-7701",
            """{"type":"chat","msg":{"msg_type":"text","msg_text":"$text"},"ext":{"isPlayer":"false","uid":"9","role":"0","matchId":"$matchId"}}""") { _, _ -> }
        // The message for match 9999 goes first. Once the 7701 message appears, the list is
        // checked to show that the other match's message was left out.
        say("别的比赛", "9999")
        say("好球", "7701")
        waitUntil { chat.data.any { it.message == "好球" && it.userName == "球迷" } }
        assertFalse(chat.data.any { it.message == "别的比赛" })
        peer.logoutRoom()
    }

    @Test
    fun onlineUsersSettingsAndLeavingTheRoom() {
        val token = "t-pk-leave"
        val controller = open(token, "7702")
        val room = controller.get()
        waitUntil { ZegoRtcPlayer.getInstance().getZegoUser()?.userID == backend.account(token).id }

        room.mBinding.topOverlay.findViewById<View>(R.id.onlineContainer).performClick()
        waitUntil { called("/api/wawaji/match/v2/onlineUserList", "matchId" to "7702") }
        val users = room.supportFragmentManager.findFragmentByTag("OnlineUserDialog")!!.requireView()
        // The online-user dialog lists one user, this viewer.
        waitUntil { users.findViewById<RecyclerView>(R.id.rvUserList).adapter?.itemCount == 1 }

        room.findViewById<View>(R.id.btnSetting).performClick()
        waitUntil { room.supportFragmentManager.findFragmentByTag("RoomSettingBottomSheet")?.view != null }
        val joystick = room.mBinding.optionPanel.findViewById<JoystickView>(R.id.joystickView)
        // The joystick starts in analog mode; picking four-key mode in the setting sheet switches
        // it straight away, with no wait.
        assertEquals(JoystickMode.ANALOG, joystick.currentMode)
        room.supportFragmentManager.findFragmentByTag("RoomSettingBottomSheet")!!.requireView()
            .findViewById<View>(R.id.rbFourKeyMode).performClick()
        assertEquals(JoystickMode.FOUR_BUTTON, joystick.currentMode)

        // Back only finishes the activity. The logout frame is checked after the controller is
        // destroyed.
        room.mBinding.topOverlay.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(room.isFinishing)
        controller.pause().stop().destroy()
        waitUntil { sent(token, "Logout_Match_Room", "\"matchId\":\"7702\"") }
        // Once the room is destroyed, no Zego engine instance is left.
        assertNull(ZegoExpressEngine.getEngine())
    }
}
