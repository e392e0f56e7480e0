/*
 * Tests the wheel spinner dialog under Robolectric against the in-process backend, with the shared
 * ZegoRtcPlayer instance initialised on the activity and given a callback that ignores every
 * event. show opens the dialog for a player with a pull stream id built from the room, and pool
 * and the WheelPageFragment lookups reach into its child fragments. Tapping start, or letting the
 * countdown run out, must send one startSpinner request whose sign is an MD5 of power, time and
 * timestamp with a salt, and each spin takes 10 coins from the account. forgetLastClick resets
 * ClickHelper's click debounce before each dialog so a start tap is not dropped.
 */
package com.welrovia.wawaji.feature.room

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.utils.MD5Util
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.room.ui.dialog.spinner.WheelPageFragment
import com.welrovia.wawaji.feature.room.ui.dialog.spinner.WheelPrizePoolFragment
import com.welrovia.wawaji.feature.room.ui.dialog.spinner.WheelSpinnerDialog
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.rtc.RtcError
import com.welrovia.wawaji.platform.rtc.ZegoRtcPlayer
import com.welrovia.wawaji.shared.data.bean.GameDialogStatusType
import com.welrovia.wawaji.shared.utils.ClickHelper
import com.welrovia.wawaji.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WheelSpinnerTest {

    /**
     * Every method is empty; the tests check logs and backend state, not player callbacks.
     */
    private val quiet = object : IRtcPlayerCallback {
        override fun onStreamAdded(streamId: String, isVideo: Boolean) {}
        override fun onStreamHideLoading() {}
        override fun onStreamLoading() {}
        override fun onRoomStateChanged(code: Int) {}
        override fun onStreamRemoved(streamId: String) {}
        override fun onReceivedMessage(name: String, msg: String, avatar: String, type: Int, uid: String, role: String, matchId: String?) {}
        override fun onError(errorCode: RtcError, msg: String) {}
        override fun networkQuality(quality: Int?, rtt: Int?, streamID: String?) {}
        override fun onRoomTokenWillExpire(roomID: String?, remainTimeInSecond: Int) {}
    }

    @Test
    fun startSendsASignedSpinAndTheWheelStreamPlays() {
        val room = "7301"
        // Starting balance of 100; at 10 coins a spin, one spin leaves 90 and two leave 80.
        backend.account("t-wheel-1").coins = 100
        UserManager.saveToken("t-wheel-1")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val player = ZegoRtcPlayer.getInstance().apply { init(activity); setCallback(quiet) }
        forgetLastClick()

        val dialog = show(activity, room, player)
        // The dialog starts playing the stream "spinner-" plus the room, and the player's log line
        // is what proves it.
        waitUntil { ShadowLog.getLogsForTag("ZegoRtcPlayer").any { it.msg == "开始播放:spinner-$room" } }

        // The prize pool must list nine prizes before the first title is checked.
        waitUntil { pool(dialog)?.adapter?.itemCount == 9 }
        val first = pool(dialog)!!.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("小熊公仔", first.findViewById<TextView>(R.id.tvTitle).text.toString())

        val wheel = dialog.childFragmentManager.fragments.filterIsInstance<WheelPageFragment>().single().requireView()
        val calls = backend.calls.size
        wheel.findViewById<View>(R.id.flStart).performClick()
        // The start control disables itself once the spin has been sent, so this wait marks that
        // the request is out.
        waitUntil { !wheel.findViewById<View>(R.id.flStart).isEnabled }
        val spin = backend.calls.drop(calls).single { it.path == "/api/wawaji/room/v2/startSpinner" }.body!!
        fun arg(name: String) = spin[name].asString
        assertEquals(room, arg("roomId"))
        // The expected sign is rebuilt from the request's own power, time and timestamp fields
        // joined by underscores with the salt appended.
        assertEquals(MD5Util.encrypt("${arg("power")}_${arg("time")}_${arg("timestamp")}_SIGN_SALT_PLACEHOLDER"), arg("sign"))
        assertEquals(90, backend.account("t-wheel-1").coins)
        // After a manual start the countdown view is no longer shown.
        assertFalse(wheel.findViewById<View>(R.id.tvDown).isShown)
        player.destroy()
    }

    @Test
    fun aLaterWheelStillStartsByItselfAfterTenSeconds() {
        val room = "7302"
        backend.account("t-wheel-2").coins = 100
        UserManager.saveToken("t-wheel-2")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val player = ZegoRtcPlayer.getInstance().apply { init(activity); setCallback(quiet) }
        forgetLastClick()
        fun spins() = backend.calls.count { it.path == "/api/wawaji/room/v2/startSpinner" && it.body?.get("roomId")?.asString == room }

        val first = show(activity, room, player)
        waitUntil { first.isAdded && first.childFragmentManager.fragments.any { it is WheelPageFragment && it.view != null } }
        val wheel = first.childFragmentManager.fragments.filterIsInstance<WheelPageFragment>().single().requireView()
        wheel.findViewById<View>(R.id.flStart).performClick()
        waitUntil { !wheel.findViewById<View>(R.id.flStart).isEnabled }
        // The first dialog is closed only after its spin has been sent, so exactly one spin exists
        // before the second wheel appears.
        first.requireView().findViewById<View>(R.id.btnClose).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("WheelSpinnerDialog") == null }
        assertEquals(1, spins())

        // The next game's wheel, a game later: the player lets the 10s countdown run out.
        forgetLastClick()
        show(activity, room, player)
        // 11 seconds outlast the 10-second countdown, so the second wheel must send its spin
        // without a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        waitUntil { spins() == 2 }
        // 100 − 2 × 10 = 80 after the two spins.
        assertEquals(80, backend.account("t-wheel-2").coins)
        player.destroy()
    }

    /** ClickHelper's last click outlives a test while the test clock restarts near 0, so a start tap could count as a repeat. */
    private fun forgetLastClick() =
        ClickHelper::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.set(null, Long.MIN_VALUE / 2)

    /** As the room screen shows the wheel to its player. */
    private fun show(activity: FragmentActivity, room: String, player: ZegoRtcPlayer) = WheelSpinnerDialog.show(
        context = activity, roomId = room, position = 0, spinnerPullStreamId = "spinner-$room", rewardCover = "",
        rtcPlayer = player, encryptedResult = "", billId = "", role = GameDialogStatusType.PLAYER.code, chatManager = null,
        onDismiss = {})

    /**
     * Null until the dialog is added and its prize-pool page has a view, so waitUntil can poll it.
     */
    private fun pool(dialog: WheelSpinnerDialog) = dialog.takeIf { it.isAdded }?.childFragmentManager?.fragments
        ?.filterIsInstance<WheelPrizePoolFragment>()?.firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerViewPrizes)
}
