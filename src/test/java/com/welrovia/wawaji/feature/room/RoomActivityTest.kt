/*
 * Runs RoomActivity end to end under Robolectric against the shared `backend`, which records HTTP
 * calls by token and path, stores WebSocket frames as (token, text) pairs and can push frames to a
 * client. enter signs in, starts AppWebSocketManager, launches the room through
 * RoomActivity.launch from a host activity, and waits until the room's title, the coin balance and
 * a cmd 50 frame for that room appear. play starts a game; press, touch and tap drive the
 * controls, and sent and calls read back what the client sent. Every controller goes into opened
 * so that @After can tear down rooms still alive.
 */
package com.welrovia.wawaji.feature.room

import android.Manifest
import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.widgets.JoystickMode
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.room.ui.RoomActivity
import com.welrovia.wawaji.feature.room.ui.dialog.ClosePicDialog
import com.welrovia.wawaji.feature.room.ui.dialog.ComposePrizeDialog
import com.welrovia.wawaji.feature.room.ui.dialog.GameTipsDialog
import com.welrovia.wawaji.feature.room.ui.dialog.PrizeChoiceDialog
import com.welrovia.wawaji.feature.room.ui.dialog.WinResultDialog
import com.welrovia.wawaji.feature.room.ui.dialog.linkmic.LinkMicApplyFragment
import com.welrovia.wawaji.feature.room.ui.dialog.linkmic.LinkMicHostBottomSheet
import com.welrovia.wawaji.feature.room.ui.dialog.linkmic.LinkMicListFragment
import com.welrovia.wawaji.feature.web.CommonWebViewActivity
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.data.bean.GameState
import com.welrovia.wawaji.shared.repository.DataRepository
import com.welrovia.wawaji.waitUntil
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.entity.ZegoCanvas
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendStandIn
import standin.backend.room
import standin.backend.roomFrame
import com.garlator.lib_base.R as BaseR

@RunWith(RobolectricTestRunner::class)
class RoomActivityTest {

    /**
     * Holds every controller that enter builds; leaveRooms skips those a test already destroyed,
     * so no room goes through the lifecycle twice.
     */
    private val opened = mutableListOf<ActivityController<RoomActivity>>()

    @After
    fun leaveRooms() = opened.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }

    /** The WebSocket frames this token sent with this cmd (to this room, when given). */
    private fun sent(token: String, cmd: Int, room: String? = null) = backend.frames.filter { (t, text) ->
        t == token && "\"cmd\":$cmd," in text && (room == null || "\"roomId\":\"$room\"" in text) }.map { it.second }

    private fun calls(token: String, path: String) = backend.calls.filter { it.token == token && it.path == path }

    /** Signs in with [token], opens [room] the way the app does and waits until it is joined and entered. */
    private fun enter(token: String, room: String, guideShown: Boolean = true): RoomActivity {
        // Evaluated only so that `backend` is initialised before the token is saved and the socket
        // opens.
        backend
        UserManager.saveToken(token)
        // Skipping the first-entry guide keeps its overlay off the room; the popup test passes
        // false to see it.
        if (guideShown) CacheManager.setRoomGuideShown()
        AppWebSocketManager.init()
        // Connected on both ends, the client's CONNECTED handed out (its first heartbeat follows it).
        waitUntil(15_000) { backend.isConnected(token) && backend.frames.contains(token to "ok") }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        RoomActivity.launch(host, room)
        // The room is built from the intent the host started, so whatever RoomActivity.launch put
        // into it reaches the room as in the app.
        val controller = Robolectric.buildActivity(RoomActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        opened += controller
        val activity = controller.get()
        // Entered means three things: the title from the room data is shown, a cmd 50 frame for
        // this room has been sent, and the coin balance is filled in.
        waitUntil(15_000) { activity.mBinding.tvTitle.text.isNotEmpty() && sent(token, 50, room).isNotEmpty() && activity.mBinding.tvMoney.text.isNotEmpty() }
        return activity
    }

    /** Touches [view] with [action] at the screen point (x, y). */
    private fun touch(view: View, action: Int, x: Float = 0f, y: Float = 0f) {
        val now = SystemClock.uptimeMillis()
        // Down time and event time are both now, with no meta state; the event goes back to the
        // pool once it is dispatched.
        MotionEvent.obtain(now, now, action, x, y, 0).also { view.dispatchTouchEvent(it) }.recycle()
    }

    /** A press of a button that acts on touch-down (the start/grab button). */
    private fun press(view: View) {
        touch(view, MotionEvent.ACTION_DOWN)
        touch(view, MotionEvent.ACTION_UP)
    }

    /** A click past the screen's fast-click guard (800 ms between guarded clicks). */
    private fun tap(view: View) {
        // 850 ms is 50 ms over the guard's 800 ms, so back-to-back taps in one test each get
        // through.
        Thread.sleep(850)
        view.performClick()
    }

    /** Starts a game with the play agreement already accepted, and waits until it is in play and the room knows its player. */
    private fun play(room: RoomActivity) {
        // Accepting the agreement first keeps the agreement sheet from appearing instead of a
        // game.
        CacheManager.setGameAgreementAccepted()
        press(room.mBinding.flRootStart)
        waitUntil(15_000) { room.mViewModel.currentGameState == GameState.GAME_PLAYING && room.getRtcPlayer().getPlayer() != null }
    }

    private fun fragment(room: RoomActivity, tag: String) = room.supportFragmentManager.findFragmentByTag(tag)

    /** A request from another user's phone. */
    private fun postAs(token: String, path: String, json: String) = (URL("${backend.url}$path").openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true
        setRequestProperty("Authorization", "Bearer $token")
        setRequestProperty("Content-Type", "application/json")
        outputStream.use { it.write(json.toByteArray()) }
        inputStream.use { it.readBytes() }
    }

    @Test
    fun enterJoinsTheRoomShowsItAndPlaysTheMachine() {
        backend.room("5101").apply { name = "小熊机"; price = 20 }
        UserManager.saveToken("t-enter-other")
        // Another user starts a game first, so the room is already occupied when t-enter arrives.
        runBlocking { DataRepository.startGame(mapOf("roomId" to "5101")) }
        val room = enter("t-enter", "5101")
        val b = room.mBinding
        waitUntil(15_000) { b.tvPlayName.text.toString() == "玩家t-enter-other" }
        assertEquals(View.VISIBLE, b.llLeftInfo.visibility)
        assertEquals(GameState.GAME_OCCUPIED, room.mViewModel.currentGameState)
        val join = calls("t-enter", "/api/wawaji/room/v2/join").single()
        assertEquals("5101", join.body!!["roomId"].asString)
        assertEquals("小熊机", b.tvTitle.text.toString())
        // While the room is occupied, the price with its suffix is kept in the tag and the text
        // shows the waiting message.
        assertEquals("20" + room.getString(R.string.price_suffix), b.tvPrice.tag)
        assertEquals(room.getString(R.string.waiting_text), b.tvPrice.text.toString())
        assertEquals("100", b.tvMoney.text.toString())
        waitUntil { b.tvNumber.text.toString() == "1" }

        // Reads the engine's private playing map by reflection to find the canvas on which each
        // stream is shown.
        @Suppress("UNCHECKED_CAST")
        val playing = ZegoExpressEngine::class.java.getDeclaredField("playing").apply { isAccessible = true }
            .get(ZegoExpressEngine.getEngine()) as Map<String, ZegoCanvas?>
        waitUntil { playing["machine-5101"] != null }
        assertSame(b.remoteUserView, playing["machine-5101"]!!.view)
        waitUntil { b.spinKit.visibility == View.GONE }
        // Entering sends exactly one cmd 50 frame for the room.
        assertEquals(1, sent("t-enter", 50, "5101").size)
    }

    @Test
    fun theEnterPopupOfScratchWheelAndDiyRoomsOpensAfterTheGuide() {
        backend.room("5111").type = 4
        val scratch = enter("t-popup", "5111", guideShown = false)
        val guide = scratch.mBinding.roomGuideOverlay
        assertEquals(View.VISIBLE, guide.visibility)
        assertNull(fragment(scratch, "LayoutViewerDialog"))
        // Four clicks take the guide off the screen, and only after that does the scratch room's
        // popup open.
        repeat(4) { guide.performClick() }
        waitUntil { fragment(scratch, "LayoutViewerDialog") != null }
        assertEquals(View.GONE, guide.visibility)
        // Destroys the scratch room before the same token enters the next one.
        opened.last().pause().stop().destroy()

        backend.room("5112").type = 6
        val wheel = enter("t-popup", "5112")
        waitUntil { fragment(wheel, "WheelSpinnerDialog") != null }
        opened.last().pause().stop().destroy()

        backend.room("5113").apply { type = 7; diySpinner = true }
        val diy = enter("t-popup", "5113")
        waitUntil { fragment(diy, "CustomNumberDialog") != null }
        // In a DIY room the number dialog comes first, and the wheel opens only once it is
        // dismissed.
        assertNull(fragment(diy, "WheelSpinnerDialog"))
        (fragment(diy, "CustomNumberDialog") as DialogFragment).dismiss()
        waitUntil { fragment(diy, "WheelSpinnerDialog") != null }
    }

    @Test
    fun startAsksForTheAgreementAndTheDailyTipsThenPaysAndCountsDown() {
        backend.room("5201").apply { price = 10; gameTime = 30; dayTips = "今日首次游戏须知" }
        val room = enter("t-start", "5201")
        val b = room.mBinding
        press(b.flRootStart)
        waitUntil { fragment(room, "AgreementBottomSheet")?.view != null }
        val sheet = fragment(room, "AgreementBottomSheet")!!.requireView()
        sheet.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        sheet.findViewById<View>(R.id.btnStart).performClick()
        waitUntil { calls("t-start", "/api/wawaji/protocol").any { it.body!!["type"].asString == "1" } }
        // Accepting the agreement posts protocol type 1 but does not start a game; the next press
        // is needed.
        assertTrue(calls("t-start", "/api/wawaji/room/v2/payStart").isEmpty())

        press(b.flRootStart)
        // The second press brings up the daily tips set on the room, and confirming them starts
        // the game.
        val tips = ShadowDialog.getLatestDialog() as GameTipsDialog
        tips.findViewById<View>(R.id.btnConfirm).performClick()
        waitUntil { room.mViewModel.currentGameState == GameState.GAME_PLAYING }
        assertEquals("5201", calls("t-start", "/api/wawaji/protocol").last().body!!["linkId"].asString)
        // Worked example: the 100 coins shown on entry minus the price of 10 leave 90.
        assertEquals("90", b.tvMoney.text.toString())
        assertEquals("30s", b.tvPrice.text.toString())
        // Advances the main looper one second at a time and reads the remaining seconds after each
        // step; the three reads must drop by one each, and the first is already below 30.
        val counted = List(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); b.tvPrice.text.toString().removeSuffix("s").toInt() }
        assertEquals(listOf(counted[0], counted[0] - 1, counted[0] - 2), counted)
        assertTrue(counted[0] < 30)

        // Too few coins on screen: the payment dialog instead of a game.
        backend.account("t-poor").coins = 5
        backend.room("5202").price = 10
        val poor = enter("t-poor", "5202")
        waitUntil { poor.mBinding.tvMoney.text.toString() == "5" }
        press(poor.mBinding.flRootStart)
        waitUntil { fragment(poor, "PaymentDialog") != null }
        // With 5 coins against a price of 10, the payment dialog opens and no payStart is posted.
        assertTrue(calls("t-poor", "/api/wawaji/room/v2/payStart").isEmpty())

        // Coins spent elsewhere since the screen showed them: the server refuses and says why.
        val late = enter("t-late", "5202")
        waitUntil { late.mBinding.tvMoney.text.toString() == "100" }
        // The balance changes only after the screen showed 100, so the press gets past the
        // on-screen check and the server's refusal shows as a toast; the state stays GAME_START.
        backend.account("t-late").coins = 5
        press(late.mBinding.flRootStart)
        waitUntil { ShadowToast.getTextOfLatestToast() == "娃娃币不足，请充值" }
        assertEquals(GameState.GAME_START, late.mViewModel.currentGameState)
    }

    @Test
    fun theJoystickMovesTheClawAndTheGrabBringsTheResultAndTheContinueWindow() {
        val room = enter("t-move", "5301")
        val b = room.mBinding
        play(room)
        val entry = room.mViewModel.entryData
        val thumb = b.joystickView.findViewById<View>(BaseR.id.joystick_thumb)
        val at = IntArray(2).also { b.joystickView.getLocationOnScreen(it) }
        val midY = at[1] + b.joystickView.height / 2f
        // Drags the thumb from the joystick's centre to its left edge at the same height.
        touch(thumb, MotionEvent.ACTION_DOWN, at[0] + b.joystickView.width / 2f, midY)
        touch(thumb, MotionEvent.ACTION_MOVE, at[0].toFloat(), midY)
        touch(thumb, MotionEvent.ACTION_UP, at[0].toFloat(), midY)
        // The drag must give two frames in all across cmds 528 and 533.
        waitUntil { sent("t-move", 528).size + sent("t-move", 533).size == 2 }
        val moves = sent("t-move", 528) + sent("t-move", 533)
        assertTrue(moves.all { "\"entryData\":\"$entry\"" in it && "\"roomId\":\"5301\"" in it })

        press(b.flRootStart)
        // Pressing during play switches to waiting for the result at once, before the grab frame
        // 532 is seen.
        assertEquals(GameState.GAME_WAITING_RESULT, room.mViewModel.currentGameState)
        waitUntil { sent("t-move", 532).size == 1 }
        waitUntil { room.mViewModel.currentGameState == GameState.GAME_CONTINUE }
        assertEquals(View.VISIBLE, b.llRestGame.visibility)
        assertEquals("60s", b.tvRestTime.text.toString())

        // A game room grabs through downGrab, not through the machine's WebSocket.
        backend.room("5302").type = 3
        val game = enter("t-move", "5302")
        play(game)
        assertEquals(View.INVISIBLE, game.mBinding.joystickView.visibility)
        // play() has just pressed this same button, so the test waits past the 800 ms guard before
        // the grab press.
        Thread.sleep(850)
        press(game.mBinding.flRootStart)
        waitUntil { game.mViewModel.currentGameState == GameState.GAME_CONTINUE }
        // In this room the grab is one downGrab call carrying the game's entryData, and no 532
        // frame is sent.
        assertEquals(game.mViewModel.entryData, calls("t-move", "/api/wawaji/room/v2/downGrab").single().body!!["entryData"].asString)
        assertTrue(sent("t-move", 532, "5302").isEmpty())
        assertEquals(View.VISIBLE, game.mBinding.ivUpload.visibility)
    }

    @Test
    fun fourKeysMoveTheClawAndTheCountdownsEndGrabsByItself() {
        backend.room("5311").gameTime = 5
        val room = enter("t-keys", "5311")
        val b = room.mBinding
        tap(b.ivRoomSetting)
        waitUntil { fragment(room, "RoomSettingBottomSheet")?.view != null }
        // Four-key mode is chosen in the settings sheet and takes effect on the joystick at once,
        // before the sheet closes.
        fragment(room, "RoomSettingBottomSheet")!!.requireView().findViewById<View>(R.id.rbFourKeyMode).performClick()
        assertEquals(JoystickMode.FOUR_BUTTON, b.joystickView.currentMode)
        (fragment(room, "RoomSettingBottomSheet") as DialogFragment).dismiss()

        play(room)
        val right = b.joystickView.findViewById<View>(BaseR.id.btn_right)
        touch(right, MotionEvent.ACTION_DOWN)
        touch(right, MotionEvent.ACTION_UP)
        // One press of the right key gives one 529 and one 533 frame, and no grab yet.
        waitUntil { sent("t-keys", 529).size == 1 && sent("t-keys", 533).size == 1 }
        assertTrue(sent("t-keys", 532).isEmpty())
        // Advancing by the room's 5 s game time runs the countdown out, and the grab frame 532
        // follows without a press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitUntil { sent("t-keys", 532).size == 1 }
        waitUntil { room.mViewModel.currentGameState == GameState.GAME_CONTINUE }
    }

    /** Plays a game in a room set up to win it and returns the dialog the result opened. */
    private inline fun <reified T : Dialog> winIn(token: String, room: String): Pair<RoomActivity, T> {
        backend.room(room).win = true
        val screen = enter(token, room)
        play(screen)
        press(screen.mBinding.flRootStart)
        waitUntil { ShadowDialog.getLatestDialog() is T }
        return screen to ShadowDialog.getLatestDialog() as T
    }

    @Test
    fun aWinShowsTheResultTheFragmentsOrTheChoiceAsTheResultSays() {
        val (plain, result) = winIn<WinResultDialog>("t-win", "5401")
        assertEquals("小熊公仔", result.findViewById<TextView>(R.id.tvProductTitle).text.toString())
        result.findViewById<View>(R.id.btnCancel).performClick()
        // Cancelling the plain result returns the room to GAME_START and sends one 515 frame.
        assertEquals(GameState.GAME_START, plain.mViewModel.currentGameState)
        waitUntil { sent("t-win", 515, "5401").size == 1 }

        backend.room("5402").fragments = true
        val (compose, fragments) = winIn<ComposePrizeDialog>("t-win", "5402")
        fragments.findViewById<View>(R.id.btnClose).performClick()
        waitUntil { calls("t-win", "/api/wawaji/room/v2/selectProduct").size == 1 }
        val chosen = calls("t-win", "/api/wawaji/room/v2/selectProduct").single().body!!
        // The selection carries the result string built from the bill id, fragment type 1 and
        // product 105.
        assertEquals(listOf("result-${compose.mViewModel.billId}", "1", "105"),
            listOf("encryptedResult", "popupFragmentType", "popupProductId").map { chosen[it].asString })
        assertEquals(GameState.GAME_START, compose.mViewModel.currentGameState)

        backend.room("5403").powerCatch = 1
        val (power, choice) = winIn<PrizeChoiceDialog>("t-win", "5403")
        val options = choice.findViewById<LinearLayout>(R.id.llOptions)
        assertEquals("恐龙抱枕", options.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text.toString())
        options.getChildAt(1).performClick()
        choice.findViewById<View>(R.id.btnContinue).performClick()
        // Four payStart calls in all under t-win: one game in each of the three rooms, plus the
        // one that continuing after the choice starts.
        waitUntil { calls("t-win", "/api/wawaji/room/v2/payStart").size == 4 }
        // Option 1 of the choice is sent as selectRewardId 105.
        assertEquals(105, calls("t-win", "/api/wawaji/room/v2/powerCatch/selectReward").single().body!!["selectRewardId"].asInt)
        waitUntil { power.mViewModel.currentGameState == GameState.GAME_PLAYING }
    }

    @Test
    fun theSnapshotOfAWinIsUploaded() {
        backend.room("5411").type = 2
        val room = enter("t-shot", "5411")
        play(room)
        press(room.mBinding.flRootStart)
        waitUntil { room.mViewModel.currentGameState == GameState.GAME_CONTINUE }
        // In a type 2 room the upload icon shows once the grab ends.
        assertEquals(View.VISIBLE, room.mBinding.ivUpload.visibility)
        room.mBinding.ivUpload.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("已收到中奖截图") == true }
        val upload = calls("t-shot", "/api/wawaji/room/saveSnapshot").single().body!!
        assertEquals(room.mViewModel.billId, upload["billId"].asString)
        assertEquals("5411", upload["roomId"].asString)
        assertTrue(upload["snapshot"].asString.isNotEmpty())
        // After the upload the icon is dimmed to 0.6 alpha.
        assertEquals(0.6f, room.mBinding.ivUpload.alpha)
    }

    @Test
    fun theRoomsButtonsCollectCallStaffAndOpenServiceInfoRankAndUsers() {
        val room = enter("t-buttons", "5501")
        val b = room.mBinding
        assertEquals(View.GONE, b.ivOwner.visibility)
        tap(b.IvCollect)
        // Each toggle waits until the request is recorded and the button is enabled again, before
        // the next tap or the icon check.
        waitUntil { calls("t-buttons", "/api/wawaji/room/collect/collectRoom").size == 1 && b.IvCollect.isEnabled }
        // The room id goes out as a number here, and as a one-element array when cancelling.
        assertEquals(5501, calls("t-buttons", "/api/wawaji/room/collect/collectRoom").single().body!!["roomId"].asInt)
        assertEquals(R.mipmap.ic_collect_selected, shadowOf(b.IvCollect.drawable).createdFromResId)
        tap(b.IvCollect)
        waitUntil { calls("t-buttons", "/api/wawaji/room/collect/cancelRooms").size == 1 && b.IvCollect.isEnabled }
        assertEquals(5501, calls("t-buttons", "/api/wawaji/room/collect/cancelRooms").single().body!!["roomIdList"].asJsonArray[0].asInt)
        assertEquals(R.mipmap.ic_collect_normal, shadowOf(b.IvCollect.drawable).createdFromResId)

        tap(b.IvCallEvent)
        waitUntil { ShadowToast.getTextOfLatestToast() == "已呼叫工作人员摆位" }
        assertEquals("5501", calls("t-buttons", "/api/wawaji/room/v2/event").single().body!!["roomId"].asString)

        tap(b.IvCallService)
        val popup = shadowOf(room.application).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(R.id.ivOwnerService).performClick()
        // The owner-service entry in the popup opens the room owner's service page for this room.
        assertEquals("${backend.url}/kf/owner/5501", shadowOf(room).nextStartedActivity.dataString)

        tap(b.ruleImage)
        tap(b.technologyRankView)
        tap(b.llRightInfo)
        // Each of the three taps sleeps past the guard, so all three sheets open.
        waitUntil { listOf("GameInfoBottomSheet", "TechnologyRankBottomSheet", "OnlineUserDialog").all { fragment(room, it) != null } }
    }

    @Test
    fun theOwnerOpensTheRoomsOwnerPage() {
        val room = enter(BackendStandIn.ownerToken("5503"), "5503")
        // Only the owner's token makes the owner button visible; for other users it stays GONE.
        waitUntil { room.mBinding.ivOwner.isShown }
        tap(room.mBinding.ivOwner)
        val page = shadowOf(room).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("extra_url")!!.contains("/pages/appLink/RewardCardSettingPage/index?roomId=5503&token=owner-5503"))
    }

    @Test
    fun theAdminOpensAUsersInfoFromTheOnlineUsers() {
        backend
        // Another user joins first, so they are in the online list the admin opens.
        postAs("t-admin-seen", "/api/wawaji/room/v2/join", """{"roomId":"5504"}""")
        val room = enter(BackendStandIn.ADMIN_TOKEN, "5504")
        tap(room.mBinding.llRightInfo)
        val users = { fragment(room, "OnlineUserDialog")?.view?.findViewById<RecyclerView>(R.id.rvUserList) }
        // Searches the children the list has laid out, by name, because the row may not be bound
        // yet.
        val row = { (0 until (users()?.childCount ?: 0)).map { users()!!.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tvName).text.toString() == "玩家t-admin-seen" } }
        waitUntil { row()?.isShown == true }
        row()!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(backend.account("t-admin-seen").id, dialog.findViewById<TextView>(R.id.tvUserId).text.toString())
        // Opening the row also requests getUserInfo with that user's id as a query parameter.
        waitUntil { calls(BackendStandIn.ADMIN_TOKEN, "/api/wawaji/room/v2/getUserInfo").any { it.query["userId"] == backend.account("t-admin-seen").id } }
    }

    @Test
    fun chatAndLinkMicReachTheRoom() {
        // Granting the microphone permission lets the voice link start without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val room = enter("t-talk", "5502")
        val b = room.mBinding
        b.chatInput.setText("大家好")
        b.sendMsgBtn.performClick()
        waitUntil { b.chatRecyclerView.adapter!!.itemCount == 1 }
        assertEquals("大家好", calls("t-talk", "/api/wawaji/room/v2/sendMsg").single().body!!["content"].asString)

        play(room)
        // The voice link is started while a game is in play, and it posts rtm/start with the room
        // id.
        tap(b.ivVoice)
        waitUntil { b.tvVoiceStatus.text.toString() == "连麦中" }
        assertEquals("5502", calls("t-talk", "/api/im/rtm/start").single().body!!["roomId"].asString)

        // A viewer applies; the host accepts in the sheet, and the seat shows them without reopening it.
        postAs("t-talk-guest", "/api/im/rtm/apply", """{"roomId":"5502"}""")
        tap(b.ivVoice)
        // Treated as absent until the sheet is added, so the tab lookup does not act on a sheet
        // that is still being shown.
        val sheet = { fragment(room, LinkMicHostBottomSheet.TAG)?.takeIf { it.isAdded } }
        val page = { type: Class<*> -> sheet()?.childFragmentManager?.fragments?.firstOrNull { type.isInstance(it) }?.view }
        waitUntil { sheet()?.view?.findViewById<View>(R.id.tabApplyList)?.isShown == true }
        sheet()!!.requireView().findViewById<View>(R.id.tabApplyList).performClick()
        val accept = { page(LinkMicApplyFragment::class.java)?.findViewById<RecyclerView>(R.id.rvApplyList)
            ?.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.btnAccept) }
        waitUntil { accept()?.isShown == true }
        accept()!!.performClick()
        waitUntil { calls("t-talk", "/api/im/rtm/applyAudit").isNotEmpty() }
        sheet()!!.requireView().findViewById<View>(R.id.tabLinkMicList).performClick()
        // Seat 1 shows the guest after the accept, without the sheet being reopened.
        waitUntil { page(LinkMicListFragment::class.java)?.findViewById<TextView>(R.id.tvSeat1Name)?.text.toString() == "玩家t-talk-guest" }
    }

    @Test
    fun featureRoomsOpenScratchWheelNumbersParkingAndTheMachinesViews() {
        backend.room("5511").type = 4
        val scratch = enter("t-features", "5511")
        waitUntil { fragment(scratch, "LayoutViewerDialog") != null }
        (fragment(scratch, "LayoutViewerDialog") as DialogFragment).dismissNow()
        assertNull(fragment(scratch, "LayoutViewerDialog"))
        tap(scratch.mBinding.ivLayout)
        waitUntil { fragment(scratch, "LayoutViewerDialog") != null }

        backend.room("5512").type = 6
        val wheel = enter("t-features", "5512")
        waitUntil { fragment(wheel, "WheelSpinnerDialog") != null }
        (fragment(wheel, "WheelSpinnerDialog") as DialogFragment).dismissNow()
        assertNull(fragment(wheel, "WheelSpinnerDialog"))
        tap(wheel.mBinding.ivWheel)
        waitUntil { fragment(wheel, "WheelSpinnerDialog") != null }

        // This room combines the number dialog on entry, its button, and the parking view.
        backend.room("5513").apply { type = 9; diySpinner = true; parking = true }
        val machine = enter("t-features", "5513")
        waitUntil { fragment(machine, "CustomNumberDialog") != null }
        (fragment(machine, "CustomNumberDialog") as DialogFragment).dismissNow()
        assertNull(fragment(machine, "CustomNumberDialog"))
        tap(machine.mBinding.IvSetNumber)
        waitUntil { fragment(machine, "CustomNumberDialog") != null }
        (fragment(machine, "CustomNumberDialog") as DialogFragment).dismissNow()
        assertEquals(View.VISIBLE, machine.mBinding.parkView.visibility)
        tap(machine.mBinding.parkView)
        waitUntil { fragment(machine, "ParkingDialog") != null }
        (fragment(machine, "ParkingDialog") as DialogFragment).dismissNow()

        // The operation view: opened from its button, kept up to date by opView pushes, and
        // given up (opView/quit) when a push finds it closed.
        tap(machine.mBinding.ivGameMachine)
        waitUntil { fragment(machine, "OperationViewDialog")?.view != null }
        val viewers = fragment(machine, "OperationViewDialog")!!.requireView().findViewById<RecyclerView>(R.id.rvOnlineUsers)
        val users = listOf(1, 2, 3).map { mapOf("userId" to it, "nickName" to "观众$it", "role" to 0) }
        backend.push("t-features", roomFrame("opView", 0, mapOf("onlineUserList" to users)))
        // A push with three online users fills the operation view's list with three rows.
        waitUntil { viewers.adapter!!.itemCount == 3 }
        (fragment(machine, "OperationViewDialog") as DialogFragment).dismissNow()
        backend.push("t-features", roomFrame("opView", 0, mapOf("onlineUserList" to users)))
        waitUntil { calls("t-features", "/api/wawaji/room/v2/opView/quit").isNotEmpty() }

        // A close-picture push with no picture is ignored, with no crash; the next one shows the picture.
        val crashes = mutableListOf<Throwable>()
        // Collects uncaught exceptions during the pushes; finally puts the handler back, and any
        // exception collected fails the assertion at the end.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            // Written out by hand so that the frame carries an explicit null for showPic.
            backend.push("t-features", """{"seq":0,"cmd":0,"serviceType":"closePic","data":{"showPic":null},"timestamp":0,"msgClientTime":0}""")
            backend.push("t-features", roomFrame("closePic", 0, mapOf("showPic" to "${backend.url}/static/close.png")))
            waitUntil { ShadowDialog.getLatestDialog() is ClosePicDialog && ShadowDialog.getLatestDialog().isShowing }
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = null
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun leavingSendsTheEndAndOffCommandsAndLogsTheRtcPlayerOut() {
        val room = enter("t-leave", "5601")
        val engine = ZegoExpressEngine.getEngine()
        room.mBinding.ivBack.performClick()
        // The back button finishes the room, and destroying it then sends one 515 and one 52 frame
        // for the room.
        assertTrue(room.isFinishing)
        opened.last().pause().stop().destroy()
        waitUntil { sent("t-leave", 515, "5601").size == 1 && sent("t-leave", 52, "5601").size == 1 }
        // Leaving the room destroys the engine, so getEngine returns null.
        assertNull(ZegoExpressEngine.getEngine())
        var code: Int? = null
        engine.sendBroadcastMessage("room-5601", "还在吗") { error, _ -> code = error }
        // Runs the main looper so the broadcast callback has been called before its code is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        // The engine captured before leaving now fails the broadcast with a nonzero error code.
        assertTrue(code != null && code != 0)
    }
}
