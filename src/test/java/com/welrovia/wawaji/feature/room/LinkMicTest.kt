/*
 * Drives the link-mic bottom sheet from both sides of a session against the in-process backend,
 * using ContractActivity in place of the room screen. The host first opens a session through the
 * repository to get its id. An audience member then applies, after which the host accepts, seats,
 * kicks, mutes and ends. Each step is checked on screen, in the posted request body and in the
 * calls recorded on ContractActivity. The pages are child fragments of the sheet and are looked up
 * afresh on each poll, since they come and go as tabs change.
 */
package com.welrovia.wawaji.feature.room

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garlator.lib_base.data.local.UserManager
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.room.ui.dialog.linkmic.LinkMicApplyFragment
import com.welrovia.wawaji.feature.room.ui.dialog.linkmic.LinkMicHostBottomSheet
import com.welrovia.wawaji.feature.room.ui.dialog.linkmic.LinkMicListFragment
import com.welrovia.wawaji.feature.room.ui.dialog.linkmic.LinkMicUserDetailFragment
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.repository.DataRepository
import com.welrovia.wawaji.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The room screen as the link-mic sheet sees it, recording what the sheet asks of it. */
class ContractActivity : FragmentActivity(), RoomActivityContract {
    /**
     * Each contract call the sheet makes is appended here as its name with arguments, so tests can
     * check it with contains.
     */
    val asked = mutableListOf<String>()
    override fun clearApplyDot() { asked += "clearApplyDot" }
    /**
     * The answers are fixed: an unread apply exists, the user is on mic, and is neither admin nor
     * playing.
     */
    override fun hasUnReadApply() = true
    override fun isAdmin() = false
    override fun isOnMic() = true
    override fun isSelfPlaying() = false
    override fun muteMic(mute: Boolean) { asked += "muteMic($mute)" }
    override fun stopMicForAudience() { asked += "stopMicForAudience" }
    override fun updateApplyDot(show: Boolean) { asked += "updateApplyDot($show)" }
    override fun updateAudienceVoiceStatus(applyStatus: Int) { asked += "updateAudienceVoiceStatus($applyStatus)" }
}

@RunWith(RobolectricTestRunner::class)
class LinkMicTest {

    private fun signIn(token: String): ContractActivity {
        UserManager.saveToken(token)
        AppWebSocketManager.init()
        waitUntil { AppWebSocketManager.isConnected() && backend.isConnected(token) }
        return Robolectric.buildActivity(ContractActivity::class.java).setup().get()
    }

    private fun ContractActivity.sheet() =
        supportFragmentManager.findFragmentByTag(LinkMicHostBottomSheet.TAG) as LinkMicHostBottomSheet?

    private fun <T : Fragment> ContractActivity.page(type: Class<T>): T? =
        sheet()?.takeIf { it.isAdded }?.childFragmentManager?.fragments?.filterIsInstance(type)?.singleOrNull()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * last throws if this token never posted to that path.
     */
    private fun posted(path: String, token: String) = backend.calls.last { it.path == "/api/im/rtm/$path" && it.token == token }

    @Test
    fun theHostSheetLoadsBothListsAndPostsEveryAction() {
        backend
        UserManager.saveToken("t-lm-host")
        // The session is started under the host's token, and its id is passed to both sheets.
        val rtmId = runBlocking { DataRepository.startRtm(mapOf("roomId" to "8301")) }.data.id

        // An audience member applies from the sheet.
        val audience = signIn("t-lm-aud")
        shadowOf(audience.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        LinkMicHostBottomSheet.show(audience, false, "", "玩家t-lm-host", null, "8301", rtmId)
        waitUntil { audience.page(LinkMicListFragment::class.java)?.view?.text(R.id.btnEndLinkMic) == "申请连麦" }
        audience.page(LinkMicListFragment::class.java)!!.requireView().findViewById<View>(R.id.btnEndLinkMic).performClick()
        waitUntil { audience.page(LinkMicListFragment::class.java)!!.requireView().text(R.id.btnEndLinkMic) == "等待同意..." }
        assertEquals("8301", posted("apply", "t-lm-aud").body!!["roomId"].asString)
        // After applying, the audience's state is reported to the room as status 0.
        assertTrue(audience.asked.contains("updateAudienceVoiceStatus(0)"))

        // The host sees the apply, accepts it, kicks the new guest, mutes and ends the session.
        val host = signIn("t-lm-host")
        LinkMicHostBottomSheet.show(host, true, "", "玩家t-lm-host", null, "8301", rtmId)
        waitUntil { host.page(LinkMicListFragment::class.java)?.view?.text(R.id.btnEndLinkMic) == "结束连麦" }
        val list = host.page(LinkMicListFragment::class.java)!!.requireView()
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.layoutMicStatus).visibility)
        assertEquals(View.VISIBLE, host.sheet()!!.requireView().findViewById<View>(R.id.ivVoiceDot).visibility)

        host.sheet()!!.requireView().findViewById<View>(R.id.tabApplyList).performClick()
        val applies = host.page(LinkMicApplyFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.rvApplyList)
        waitUntil { applies.findViewHolderForAdapterPosition(0) != null }
        // Opening the apply tab asks the room to clear its apply dot.
        assertTrue(host.asked.contains("clearApplyDot"))
        val row = applies.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("玩家t-lm-aud", row.text(R.id.tvName))
        row.findViewById<View>(R.id.btnAccept).performClick()
        waitUntil { host.asked.contains("updateApplyDot(false)") }
        // The record id from the accept is kept to match the kick-out later; status 1 is what the
        // accept posts.
        val applyId = posted("applyAudit", "t-lm-host").body!!["rtmApplyRecordId"].asString
        assertEquals("1", posted("applyAudit", "t-lm-host").body!!["status"].asString)

        host.sheet()!!.requireView().findViewById<View>(R.id.tabLinkMicList).performClick()
        // The list is refreshed explicitly before the new guest is looked for in seat 1.
        host.sheet()!!.refreshLinkMicList()
        // list still points at the view captured before the tab changes, so the list page's view
        // must stay the same across them.
        waitUntil { list.text(R.id.tvSeat1Name) == "玩家t-lm-aud" }
        list.findViewById<View>(R.id.seatMic1).performClick()
        waitUntil { host.page(LinkMicUserDetailFragment::class.java)?.view != null }
        val detail = host.page(LinkMicUserDetailFragment::class.java)!!.requireView()
        assertEquals("玩家t-lm-aud", detail.text(R.id.tvUserName))
        detail.findViewById<View>(R.id.btnDisconnect).performClick()
        // After the kick, the detail page is gone and seat 1 shows its default label again.
        waitUntil { host.page(LinkMicUserDetailFragment::class.java) == null && list.text(R.id.tvSeat1Name) == "1号麦" }
        // The kick names the same apply record that was accepted.
        assertEquals(applyId, posted("kickOut", "t-lm-host").body!!["rtmApplyRecordId"].asString)

        list.findViewById<View>(R.id.layoutMicStatus).performClick()
        waitUntil { list.text(R.id.tvMicStatus) == "闭麦中" }
        // micStatus 0 goes with the muted label and a muteMic(true) request to the room.
        assertEquals("0", posted("changeMic", "t-lm-host").body!!["micStatus"].asString)
        assertEquals("$rtmId", posted("changeMic", "t-lm-host").body!!["rtmRecordId"].asString)
        assertTrue(host.asked.contains("muteMic(true)"))

        list.findViewById<View>(R.id.btnEndLinkMic).performClick()
        // Ending removes the whole sheet from the activity.
        waitUntil { host.sheet() == null }
        assertEquals("$rtmId", posted("end", "t-lm-host").body!!["rtmRecordId"].asString)
        assertEquals("已结束连麦，点击上麦可重新开启~", ShadowToast.getTextOfLatestToast())
    }
}
