/*
 * Exercises the excavator room screen under Robolectric against the in-process backend, over a
 * live WebSocket, and reads the RTC engine's state by reflection. enter() signs in, waits for the
 * socket, opens the room from the intent that launch builds and waits for the room's details.
 * startGame() then goes through the agreement sheet. Time moves through pass(), which sleeps and
 * advances the main looper together, since billing on the server and the app's timers both follow
 * it. Every room controller goes into opened so that close() can tear it down.
 */
package com.welrovia.wawaji.feature.room

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.garlator.lib_base.data.local.UserManager
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.room.ui.ExcavatorRoomActivity
import com.welrovia.wawaji.feature.room.ui.dialog.AgreementBottomSheet
import com.welrovia.wawaji.feature.room.ui.dialog.ClosePicDialog
import com.welrovia.wawaji.feature.web.CommonWebViewActivity
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.data.bean.GameState
import com.welrovia.wawaji.waitUntil
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.entity.ZegoCanvas
import java.time.Duration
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
import standin.backend.excavatorBills
import standin.backend.excavatorCollectors
import standin.backend.excavatorEvents
import standin.backend.excavatorSnapshots
import standin.backend.endExcavatorAbnormally
import standin.backend.pushService
import standin.backend.rcOpFrames
import standin.backend.roomMessages
import standin.backend.setExcavatorPower

@RunWith(RobolectricTestRunner::class)
class ExcavatorRoomActivityTest {

    private val opened = mutableListOf<ActivityController<ExcavatorRoomActivity>>()

    @After
    fun close() {
        // filterNot skips controllers a test already destroyed itself, so none is destroyed twice.
        opened.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    }

    /** Signs in with [token], connects the WebSocket and opens the room from a screen, as the app does. */
    private fun enter(token: String, room: String): ExcavatorRoomActivity {
        backend
        UserManager.saveToken(token)
        AppWebSocketManager.init()
        // Both the client and the backend must see the connection before the room opens.
        waitUntil { AppWebSocketManager.isConnected() && backend.isConnected(token) }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ExcavatorRoomActivity.launch(host, room)
        // Building from the intent the host recorded gives the room the extras that launch put in.
        val controller = Robolectric.buildActivity(ExcavatorRoomActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        opened += controller
        val activity = controller.get()
        waitUntil { activity.roomDetail != null && activity.mBinding.tvMoney.text.isNotEmpty() }
        return activity
    }

    /**
     * idleFor runs the main-looper tasks due within ms and moves that clock forward without
     * waiting on the wall clock.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets [ms] pass on the wall clock (the app's and the server's) and on the main looper's clock alike. */
    private fun pass(ms: Long) {
        Thread.sleep(ms)
        idle(ms)
    }

    /** Taps a button once ClickHelper's 800 ms guard against fast clicks has passed. */
    private fun tap(view: View) {
        pass(850)
        view.performClick()
    }

    private fun touch(view: View, action: Int, rawX: Float = 0f, rawY: Float = 0f) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, rawX, rawY, 0))

    /** The start button acts on the finger going down. */
    private fun pressStart(activity: ExcavatorRoomActivity) {
        touch(activity.mBinding.flRootStart, MotionEvent.ACTION_DOWN)
        touch(activity.mBinding.flRootStart, MotionEvent.ACTION_UP)
    }

    private fun state(activity: ExcavatorRoomActivity) = activity.mViewModel.currentGameState

    /** The first start shows the game agreement; once it is accepted, start begins the game. */
    private fun startGame(activity: ExcavatorRoomActivity) {
        pressStart(activity)
        // idle(0) runs the pending transaction so the sheet's view exists before it is looked up;
        // the cast throws if no sheet was shown.
        idle(0)
        val sheet = (activity.supportFragmentManager.findFragmentByTag("AgreementBottomSheet") as AgreementBottomSheet).requireView()
        sheet.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        sheet.findViewById<View>(R.id.btnStart).performClick()
        pressStart(activity)
        waitUntil { state(activity) == GameState.GAME_PLAYING }
    }

    /** The streams the RTC engine plays, with the canvas each is drawn on. */
    @Suppress("UNCHECKED_CAST")
    private fun playing(): Map<String, ZegoCanvas?> = (field(ZegoExpressEngine.getEngine(), "playing") as Map<String, ZegoCanvas?>).toMap()

    /**
     * getDeclaredField finds only fields declared on the object's own class, not inherited ones.
     */
    private fun field(target: Any, name: String): Any? = target.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(target)

    private fun shown(activity: ExcavatorRoomActivity, tag: String): Boolean {
        idle(0)
        // False when no fragment has the tag, when it is not a DialogFragment, or when its dialog
        // is not made yet or not showing.
        return (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true
    }

    @Test
    fun enteringShowsTheRoomPlaysItsStreamAndShowsTheGuideOnce() {
        val activity = enter("t-ex-enter", "8101")
        val b = activity.mBinding
        assertEquals("挖掘机8101号", b.tvTitle.text.toString())
        assertEquals("房间号：8101", b.tvRoomNo.text.toString())
        assertEquals("2豆/秒", b.tvPrice.text.toString())
        assertEquals("100", b.tvMoney.text.toString())
        assertEquals("80%", b.tvBatteryPercent.text.toString())
        // The stream, rtt and tvNumber arrive after entering, so they are waited for rather than
        // read at once.
        waitUntil { "8101-main" in playing() && b.rtt.text.isNotEmpty() && b.tvNumber.text.isNotEmpty() }
        assertSame(b.remoteUserView, playing().getValue("8101-main")!!.view)
        assertEquals("1", b.tvNumber.text.toString())

        val guide = b.excavatorGuideOverlay
        assertEquals(View.VISIBLE, guide.visibility)
        repeat(3) { guide.performClick() }
        assertEquals(View.GONE, guide.visibility)
        // This room is destroyed before the same token reenters; close() then skips it.
        opened.last().pause().stop().destroy()

        assertEquals(View.GONE, enter("t-ex-enter", "8101").mBinding.excavatorGuideOverlay.visibility)
    }

    @Test
    fun startTimesAndChargesTheGameAndEndingChargesTheTimePlayed() {
        val activity = enter("t-ex-play", "8102")
        val b = activity.mBinding
        startGame(activity)
        assertEquals("98", b.tvMoney.text.toString())
        listOf(b.joystickView, b.joystickViewRight, b.pullRod, b.ivGameOver, b.layoutGameCostInfo)
            .forEach { assertEquals(View.VISIBLE, it.visibility) }
        // 2100 ms is just past two seconds, enough for the timer to show 00:02 and the cost 4.
        pass(2100)
        assertEquals("00:02", b.tvDurationValue.text.toString())
        assertEquals("4豆", b.tvConsumeValue.text.toString())

        tap(b.ivGameOver)
        waitUntil { state(activity) == GameState.GAME_CONTINUE }
        val first = backend.excavatorBills("8102").single()
        // Start to tap took 2100 ms, plus the 850 ms that tap waits, plus the time spent starting,
        // so the bill counts at least three seconds.
        assertTrue(first.seconds >= 3)
        // The balance is 100 less the bill's cost alone, so the 2 taken at start is inside that
        // cost, not added to it.
        assertEquals("${100 - first.cost}", b.tvMoney.text.toString())
        assertEquals(View.VISIBLE, b.llRestGame.visibility)
        waitUntil { b.tvRestTime.text.toString() == "60s" }
        // While the 60 s rest countdown runs, the joysticks are hidden.
        assertEquals(View.INVISIBLE, b.joystickView.visibility)

        // Continue, then end with the start button, as while playing it ends the game.
        pressStart(activity)
        waitUntil { state(activity) == GameState.GAME_PLAYING }
        pass(1000)
        pressStart(activity)
        waitUntil { state(activity) == GameState.GAME_CONTINUE }
        val bills = backend.excavatorBills("8102")
        // The continued game adds a second bill; the balance shown must equal 100 less both costs
        // and also match the server's coins for the account.
        assertEquals(2, bills.size)
        assertEquals("${100 - bills.sumOf { it.cost }}", b.tvMoney.text.toString())
        assertEquals("${backend.account("t-ex-play").coins}", b.tvMoney.text.toString())
    }

    @Test
    fun joysticksAndPullRodSendRcOpWhileHeldAndStopOnRelease() {
        val activity = enter("t-ex-ops", "8103")
        val b = activity.mBinding
        startGame(activity)
        idle(100)
        // Takes one key from each frame's data object and drops empty strings, so frames for other
        // controls don't count.
        fun sent(key: String) = backend.rcOpFrames("t-ex-ops").map { it.getAsJsonObject("data")[key].asString }.filter { it.isNotEmpty() }

        // Each control sends its op at once and again every 100 ms while held, then "end" on release.
        fun hold(control: View, handle: View, key: String, op: String, dx: Float, dy: Float) {
            // The move target is the control's centre on screen offset by dx and dy; positive dy
            // points down.
            val at = IntArray(2).also(control::getLocationOnScreen)
            touch(handle, MotionEvent.ACTION_DOWN)
            touch(handle, MotionEvent.ACTION_MOVE, at[0] + control.width / 2f + dx, at[1] + control.height / 2f + dy)
            // 350 ms of looper time covers the first send and three 100 ms repeats, which are the
            // four waited for next.
            idle(350)
            waitUntil { sent(key).count { it == op } >= 4 }
            touch(handle, MotionEvent.ACTION_UP)
            waitUntil { sent(key).lastOrNull() == "end" }
            val count = sent(key).size
            // 300 ms more must add no frame, which shows the repeat stopped on release.
            idle(300)
            assertEquals(count, sent(key).size)
        }
        // Left and down (-30, 30) must send down_left under move.
        hold(b.joystickView, b.joystickView.findViewById(com.garlator.lib_base.R.id.joystick_thumb), "move", "down_left", -30f, 30f)
        // The right joystick folds its diagonals into left and right.
        hold(b.joystickViewRight, b.joystickViewRight.findViewById(com.garlator.lib_base.R.id.joystick_thumb), "turn", "left", -30f, -30f)
        // Dragging the rod handle up by half the rod's height sends top under bucket.
        hold(b.pullRod, b.pullRod.findViewById(R.id.rodBtn), "bucket", "top", 0f, -b.pullRod.height / 2f)

        val entry = activity.mViewModel.entryData
        assertTrue(entry.startsWith("entry-8103-"))
        // Every frame of the session carries the same entryData, which begins with the room
        // number.
        assertTrue(backend.rcOpFrames("t-ex-ops").all { it["entryData"].asString == entry })
    }

    @Test
    fun batteryAbnormalEndRtmAndClosePicturePushesReachTheScreen() {
        val activity = enter("t-ex-push", "8104")
        val b = activity.mBinding
        // Power set to 8 on the server must reach the screen as 8%, in the colour checked next.
        backend.setExcavatorPower("8104", 8)
        waitUntil { b.tvBatteryPercent.text.toString() == "8%" }
        assertEquals(Color.parseColor("#F88497"), b.tvBatteryPercent.currentTextColor)

        startGame(activity)
        pass(1500)
        // An abnormal end from the server 1.5 s into the game moves it to the continue state, and
        // the bill it leaves is the one the view model holds.
        backend.endExcavatorAbnormally("8104")
        waitUntil { state(activity) == GameState.GAME_CONTINUE }
        assertEquals("${backend.account("t-ex-push").coins}", b.tvMoney.text.toString())
        assertEquals(backend.excavatorBills("8104").single().billId, activity.mViewModel.billId)

        // An rtm push of type 2 shows its msgContent as a toast.
        backend.pushService("t-ex-push", "rtm", mapOf("type" to 2, "msgInfo" to mapOf("msgContent" to "玩家邀请你连麦")))
        waitUntil { ShadowToast.getTextOfLatestToast() == "玩家邀请你连麦" }
        backend.pushService("t-ex-push", "closePic", mapOf("showPic" to "${backend.url}/static/excavator/close.png"))
        waitUntil { (ShadowDialog.getLatestDialog() as? ClosePicDialog)?.isShowing == true }
    }

    @Test
    fun cameraSwitchesBetweenStreamsAndTheSnapshotOfAGameIsUploaded() {
        val activity = enter("t-ex-cam", "8105")
        val b = activity.mBinding
        waitUntil { "8105-main" in playing() }
        startGame(activity)

        tap(b.ivSwitchView)
        // Switching stops the main stream: only the full one plays, on the same view.
        assertEquals(setOf("8105-full"), playing().keys)
        assertSame(b.remoteUserView, playing().getValue("8105-full")!!.view)

        tap(b.ivGameOver)
        waitUntil { state(activity) == GameState.GAME_CONTINUE }
        // Ending the game shows the upload button, whose tag is "false" once the snapshot is sent.
        assertEquals(View.VISIBLE, b.ivUpload.visibility)
        b.ivUpload.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "已收到中奖截图，将在审核后发放到背包" }
        val snapshot = backend.excavatorSnapshots("8105").single()
        assertEquals(backend.excavatorBills("8105").single().billId, snapshot.billId)
        assertTrue(snapshot.snapshot.isNotBlank())
        assertEquals("false", b.ivUpload.tag)

        tap(b.ivSwitchView)
        assertEquals(setOf("8105-main"), playing().keys)
    }

    @Test
    fun theOwnerOpensTheRoomsOwnerPage() {
        // With the token from ownerToken, ivOwner appears; for other tokens it stays gone, as the
        // buttons test checks.
        val activity = enter(BackendStandIn.ownerToken("8107"), "8107")
        waitUntil { activity.mBinding.ivOwner.isShown }
        tap(activity.mBinding.ivOwner)
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("extra_url")!!.contains("/pages/appLink/RewardCardSettingPage/index?roomId=8107&token=owner-8107"))
    }

    @Test
    fun buttonsSharedWithTheClawRoom() {
        val activity = enter("t-ex-buttons", "8106")
        val b = activity.mBinding
        assertEquals(View.GONE, b.ivOwner.visibility)
        val me = backend.account("t-ex-buttons").id

        tap(b.IvCollect)
        // Waiting for IvCollect to be enabled as well means the next tap lands only on an enabled
        // button.
        waitUntil { me in backend.excavatorCollectors("8106") && b.IvCollect.isEnabled }
        assertEquals(R.mipmap.ic_collect_selected, shadowOf(b.IvCollect.drawable).createdFromResId)
        tap(b.IvCollect)
        waitUntil { me !in backend.excavatorCollectors("8106") && b.IvCollect.isEnabled }

        tap(b.IvCallEvent)
        waitUntil { ShadowToast.getTextOfLatestToast() == "已通知工作人员" }
        assertEquals(listOf(me), backend.excavatorEvents("8106"))

        // The room's own and the official customer service: a chooser, then the chosen page opens.
        tap(b.IvCallService)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(R.id.ivOwnerService).performClick()
        // This local hides the class's opened list for the rest of the test.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("${backend.url}/kf/room/8106", opened.dataString)

        b.chatInput.setText("挖起来了")
        b.chatInput.onEditorAction(EditorInfo.IME_ACTION_SEND)
        waitUntil { b.chatRecyclerView.adapter!!.itemCount == 1 }
        assertEquals(listOf("挖起来了"), backend.roomMessages("8106").map { it.content })

        // Link-mic needs a player on the machine.
        b.ivVoice.performClick()
        // No game was started in this test, so the toast comes at once.
        assertEquals("请先上机～", ShadowToast.getTextOfLatestToast())

        tap(b.ivRoomSetting)
        // tap waits out the click guard before each one, so the sheets open one after another,
        // each found by its tag.
        assertTrue(shown(activity, "RoomSettingBottomSheet"))
        tap(b.payMoney)
        assertTrue(shown(activity, "PaymentDialog"))
        tap(b.ruleImage)
        assertTrue(shown(activity, "GameInfoBottomSheet"))
    }

    @Test
    fun aSettingSheetOpenWhenTheRoomIsRecreatedDoesNotStayWithoutTheRoom() {
        val activity = enter("t-ex-recreate", "8108")
        tap(activity.mBinding.ivRoomSetting)
        assertTrue(shown(activity, "RoomSettingBottomSheet"))

        // Rebuilt without the room's listener and type, the sheet closes rather than show the
        // excavator's hidden sections and report nothing.
        val room = opened.last().recreate().get()
        idle(0)
        assertNull(room.supportFragmentManager.findFragmentByTag("RoomSettingBottomSheet"))
    }

    @Test
    fun leavingEndsTheGameAndLogsTheRtcPlayerOut() {
        val activity = enter("t-ex-leave", "8107")
        startGame(activity)
        // The engine is held before leaving, because getEngine is expected to return null at the
        // end.
        val engine = ZegoExpressEngine.getEngine()
        assertEquals("excavator-8107", field(engine, "roomId"))
        pass(1500)

        activity.mBinding.ivBack.performClick()
        // Back finishes the activity; Robolectric does not destroy it on its own, so the
        // controller does.
        assertTrue(activity.isFinishing)
        opened.last().pause().stop().destroy()

        // The leave frame (cmd 52) ends the game on the server, charged up to when the player left.
        waitUntil { backend.excavatorBills("8107").isNotEmpty() }
        val bill = backend.excavatorBills("8107").single()
        // 1.5 s plus the time spent starting is expected to bill at least two seconds, charged
        // against the starting 100.
        assertTrue(bill.seconds >= 2)
        assertEquals(100 - bill.cost, backend.account("t-ex-leave").coins)
        // The RTC room id is cleared and the engine itself released.
        assertNull(field(engine, "roomId"))
        assertNull(ZegoExpressEngine.getEngine())
    }
}
