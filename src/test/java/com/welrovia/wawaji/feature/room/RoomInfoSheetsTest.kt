/*
 * Robolectric tests that open four room dialogs on a bare FragmentActivity, with the shared test
 * backend behind them, and check what each one shows and which requests it sends. Every test first
 * saves a login token and then calls the dialog's show function. The three bottom sheets are
 * reached by idling the main looper so the fragment is added, then looking up its root view by
 * tag; the user-info dialog is read through ShadowDialog. Data that arrives over the network is
 * awaited with waitUntil and then matched against the calls the backend recorded.
 */
package com.welrovia.wawaji.feature.room

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.data.local.UserManager
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.room.ui.dialog.GameInfoBottomSheet
import com.welrovia.wawaji.feature.room.ui.dialog.RoomSettingBottomSheet
import com.welrovia.wawaji.feature.room.ui.dialog.TechnologyRankBottomSheet
import com.welrovia.wawaji.feature.room.ui.dialog.UserInfoDialog
import com.welrovia.wawaji.feature.room.vm.RoomViewModel
import com.welrovia.wawaji.shared.data.bean.PowerCatchRewardDTO
import com.welrovia.wawaji.shared.data.bean.RoomType
import com.welrovia.wawaji.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RoomInfoSheetsTest {

    /**
     * setup() drives the activity to resumed and visible. Each call builds a new activity, so the
     * tests never share a fragment manager.
     */
    private fun activity(): FragmentActivity =
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * DialogFragment.show commits its transaction asynchronously; running the queued main-looper
     * tasks adds the fragment, and until then findFragmentByTag returns null.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The cast fails if no fragment has that tag, and requireView throws if the sheet's view has
     * not been created yet.
     */
    private fun FragmentActivity.sheet(tag: String): View =
        (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    /** The texts of view [id] in the rows the list holds, laid out at a fixed size. */
    private fun RecyclerView.column(id: Int): List<String> {
        // An exact 1080 by 20000 layout gives the list room to bind a holder for every row; a row
        // laid out past that height would have no holder, and the !! below would throw.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
        // Maps each adapter position to the text of view id in that row; for example, 20 rows give
        // a list of 20 strings.
        return (0 until adapter!!.itemCount).map {
            findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString()
        }
    }

    @Test
    fun gameInfoShowsTheRulesAndTheLuckyRecordsOfTheRoom() {
        // Evaluates the backend property before the token is saved and the sheet is built.
        backend
        UserManager.saveToken("t-info-game")
        val activity = activity()
        // With powerCatch 1 and playCount 12, the guarantee rule reads "after 12 accumulated
        // claws, choose one reward from the following", and the single reward's title fills the
        // product value.
        GameInfoBottomSheet.show(
            context = activity,
            attachUrl = "${backend.url}/static/rules.png",
            roomId = "84101",
            roomType = RoomType.NORMAL.code,
            powerCatch = 1,
            userNotice = "<p>须知</p>",
            powerCatchRewards = listOf(PowerCatchRewardDTO("101", "1", "小熊公仔", "", "")),
            playCount = 12
        )
        idle()
        val view = activity.sheet("GameInfoBottomSheet")
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.layoutGuaranteeRule).visibility)
        assertEquals("累计12爪后，可从以下奖励中选择一项",
            view.findViewById<TextView>(R.id.tvGuaranteeRuleDescription).text.toString())
        assertEquals("小熊公仔", view.findViewById<TextView>(R.id.tvGuaranteeProductValue).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.layoutGuaranteeFragmentOption).visibility)

        // Opening the lucky list sends rewardList. The adapter starts empty, so a non-zero item
        // count shows the response has arrived.
        view.findViewById<View>(R.id.btnLuckyList).performClick()
        val list = view.findViewById<View>(R.id.viewLuckyList).findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter!!.itemCount > 0 }
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.viewLuckyList).visibility)
        // The lucky tab asks for catType 1 for this room.
        val call = backend.calls.last { it.path == "/api/wawaji/room/v2/rewardList" }
        assertEquals(listOf("84101", "1"), listOf(call.query["roomId"], call.query["catType"]))
        val prizes = list.column(R.id.tvProductTitle)
        // This tab gets 20 records from the backend, and none of them reads "未抓中" (not caught).
        assertEquals(20, prizes.size)
        assertFalse(prizes.contains("未抓中"))

        // The "all records" tab lists the claws that won nothing as well.
        view.findViewById<View>(R.id.rbAllRecords).performClick()
        // The adapter already holds the lucky rows, so the item count can't signal the reload;
        // waiting for a "未抓中" row can.
        waitUntil { list.column(R.id.tvProductTitle).contains("未抓中") }
        // The all-records tab sends catType 0.
        assertEquals("0", backend.calls.last { it.path == "/api/wawaji/room/v2/rewardList" }.query["catType"])
    }

    @Test
    fun technologyRankListsThePlayersAndShowsTheRule() {
        backend
        UserManager.saveToken("t-info-rank")
        val activity = activity()
        TechnologyRankBottomSheet.show(activity, "84102")
        idle()
        val view = activity.sheet("TechnologyRankBottomSheet")
        val list = view.findViewById<RecyclerView>(R.id.recyclerViewRank)
        // Rows come from an asynchronous request, so the test waits for the first one before
        // reading columns.
        waitUntil { list.adapter!!.itemCount > 0 }
        // Five ranked players come back, numbered 1 to 5 in order.
        assertEquals(listOf("1", "2", "3", "4", "5"), list.column(R.id.tvRank))
        assertEquals("娃娃控", list.column(R.id.tvNickname)[0])
        assertEquals("2爪", list.column(R.id.tvBestContent)[0])
        assertEquals("4", list.column(R.id.tvTotalCount)[0])
        // The empty hint stays hidden while the list has rows.
        assertEquals(View.GONE, view.findViewById<View>(R.id.tvEmpty).visibility)

        // Switching to the rule tab is checked with no wait: the rule scroll view shows, while the
        // rank list's refresh layout and the rule empty state are hidden.
        view.findViewById<View>(R.id.ivTabRule).performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.scrollRule).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.refreshLayout).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.llRuleEmptyState).visibility)
    }

    @Test
    fun aChangedRoomSettingIsSavedAndReported() {
        // No backend call is checked here; the test covers only the callbacks and the stored
        // settings.
        UserManager.saveToken("t-info-setting")
        // Records each listener call in order, as "name value".
        val changes = mutableListOf<String>()
        val listener = object : RoomSettingBottomSheet.OnSettingChangeListener {
            override fun onBackgroundMusicChanged(enabled: Boolean) { changes.add("music $enabled") }
            override fun onGameSoundChanged(enabled: Boolean) { changes.add("sound $enabled") }
            override fun onLinkMicVoiceChanged(enabled: Boolean) { changes.add("mic $enabled") }
            override fun onJoystickModeChanged(isJoystickMode: Boolean) { changes.add("joystick $isJoystickMode") }
            override fun onJoystickPositionChanged(isLeftJoystick: Boolean) { changes.add("left $isLeftJoystick") }
        }
        val activity = activity()
        RoomSettingBottomSheet.show(activity, listener = listener)
        idle()
        val view = activity.sheet("RoomSettingBottomSheet")
        // Background music starts as "关" (off) from the stored settings.
        assertEquals("关", view.findViewById<TextView>(R.id.tvBgMusicStatus).text.toString())

        view.findViewById<View>(R.id.switchBgMusic).performClick()
        view.findViewById<View>(R.id.switchLinkMicVoice).performClick()
        view.findViewById<View>(R.id.rbFourKeyMode).performClick()
        view.findViewById<View>(R.id.rbRightJoystick).performClick()
        // One callback per click, in click order: music switched on, mic switched off, four-key
        // mode reported as joystick false, right joystick reported as left false. Game sound is
        // untouched, so it has no entry.
        assertEquals(listOf("music true", "mic false", "joystick false", "left false"), changes)
        assertEquals("开", view.findViewById<TextView>(R.id.tvBgMusicStatus).text.toString())
        // The settings are already saved by the time the clicks return, and game sound keeps its
        // true value.
        val saved = CacheManager.getRoomSettings()
        assertTrue(saved.backgroundMusicEnabled)
        assertFalse(saved.linkMicVoiceEnabled)
        assertFalse(saved.isJoystickMode)
        assertFalse(saved.isLeftJoystick)
        assertTrue(saved.gameSoundEnabled)
    }

    @Test
    fun userInfoShowsTheLevelsOfTheRoomsPlayer() {
        backend
        // The player starts a game in the room, so the server gives them the player's role there.
        UserManager.saveToken("t-info-player")
        // The backend account gives the player's id, nickname and coin count, which the assertions
        // below derive their expectations from.
        val player = backend.account("t-info-player")
        // A view model created from the application, with no activity, runs the player's requests.
        val vm = RoomViewModel(RuntimeEnvironment.getApplication())
        vm.startGame("84104")
        vm.sendChatMessage("来了", true, "84104")
        // Both payStart and sendMsg must have been sent with the player's token before the token
        // is switched.
        waitUntil { listOf("payStart", "sendMsg").all { p -> backend.calls.any { it.path == "/api/wawaji/room/v2/$p" && it.token == "t-info-player" } } }

        // From here every request goes out under the viewer's token, so getUserInfo is made by
        // someone other than the player.
        UserManager.saveToken("t-info-viewer")
        val activity = activity()
        UserInfoDialog.show(activity, "", player.nickname, player.id, roomId = "84104")
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The name is shown cut short, ending in "...".
        assertEquals("玩家t-info...", dialog.findViewById<TextView>(R.id.tvUserName).text.toString())
        assertEquals(player.id, dialog.findViewById<TextView>(R.id.tvUserId).text.toString())
        // The level fields fill only after getUserInfo returns, so the test waits for the VIP
        // text.
        waitUntil { dialog.findViewById<TextView>(R.id.tvVipLevel).text.isNotEmpty() }
        val call = backend.calls.last { it.path == "/api/wawaji/room/v2/getUserInfo" }
        assertEquals("t-info-viewer", call.token)
        assertEquals(player.id, call.query["userId"])
        // Both levels follow from coins with integer division: for 250 coins the VIP level is V3
        // (1 + 250/100) and the other level is Lv1 (1 + 250/500).
        assertEquals("V${1 + player.coins / 100}", dialog.findViewById<TextView>(R.id.tvVipLevel).text.toString())
        assertEquals("Lv${1 + player.coins / 500}", dialog.findViewById<TextView>(R.id.tvAdminVipLevel).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.llVipInfo).visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.llPlatformLevel).visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.llHostLevel).visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.vLevelDivider).visibility)
    }
}
