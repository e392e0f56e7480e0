/*
 * Drives the room's scratch-card flow under Robolectric against the in-process backend. openLayout
 * shows the layout viewer, scratchCell picks and confirms a grid cell, and the view model's
 * selectPosition answer opens a ScratchCardDialog through the same bind wiring the room screen
 * uses. State passes between these steps in fields: the layout listener stores the confirmed cell
 * and countdown in picked and countDown, the bind callback reads them to build the card, and each
 * listener appends to events so the order of scratch, continue, end and timeout can be checked.
 * swipeOver gives the card a finger stroke over its scratch area, and the revealed prize row is
 * compared with what DataRepository.getRewardCard reports for the same cell. activity and vm must
 * be set before openLayout runs, because its listener calls vm.
 */
package com.welrovia.wawaji.feature.room

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.ext.bind
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.room.ui.dialog.scratch.LayoutViewerDialog
import com.welrovia.wawaji.feature.room.ui.dialog.scratch.PrizePoolPageFragment
import com.welrovia.wawaji.feature.room.ui.dialog.scratch.ScratchCardDialog
import com.welrovia.wawaji.feature.room.ui.dialog.scratch.VersionPageFragment
import com.welrovia.wawaji.feature.room.vm.RoomViewModel
import com.welrovia.wawaji.shared.repository.DataRepository
import com.welrovia.wawaji.waitUntil
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScratchCardTest {

    /**
     * Room id used both to open the layout viewer and to look up the reward card, so the revealed
     * product is searched for in the same room the cell was picked in.
     */
    private val room = "7201"
    private lateinit var activity: FragmentActivity
    private lateinit var vm: RoomViewModel
    /**
     * Written by onConfirmSelection before selectPosition is called, so the card callback can read
     * the cell number; while it is null the card is shown as cell "1".
     */
    private var picked: VersionPageFragment.GridItem? = null
    /**
     * Countdown taken from the confirmed selection and passed on to ScratchCardDialog.show.
     */
    private var countDown = 0
    /**
     * scratchCell clears this first, so waiting for a non-null card view only succeeds once the
     * card for the new pick has opened.
     */
    private var card: ScratchCardDialog? = null
    /**
     * Ordered log of listener callbacks; each test asserts the whole list, so an extra, missing or
     * reordered callback fails it.
     */
    private val events = mutableListOf<String>()

    @Test
    fun pickedCellsAreScratchedOpenAndEndInContinueOrEnd() {
        // The account and the saved token must be the same, because the card's tip is expected to
        // name player t-scratch-1.
        backend.account("t-scratch-1")
        UserManager.saveToken("t-scratch-1")
        // setup() takes the activity through to resumed, so dialogs can be added to its fragment
        // manager.
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        vm = RoomViewModel(activity.application)
        // The screen's own wiring: a confirmed cell goes to selectPosition, its answer opens the card.
        vm.selectPositionLive.bind(activity, onSuccess = { data ->
            card = ScratchCardDialog.show(activity, picked?.number ?: "1", data.dataList ?: emptyList(), data.tips ?: "",
                countDown, false, null, null)
                .setOnScratchListener { events += "scratch" }
                .setOnContinueListener { events += "continue" }
                .setOnEndListener { events += "end" }
        })

        val layout = openLayout()
        val version = layout.childFragmentManager.fragments.filterIsInstance<VersionPageFragment>().single().requireView()
        // A new account starts with 30 scratches remaining on the version page.
        assertEquals("剩余刮数: 30", version.findViewById<TextView>(R.id.tvRemainingCount).text.toString())
        // Opening the prize-pool tab loads its list; the test waits for all five prizes before
        // going back to the version tab, where the grid lives.
        layout.requireView().findViewById<View>(R.id.tabPrizePool).performClick()
        waitUntil { layout.childFragmentManager.fragments.filterIsInstance<PrizePoolPageFragment>()
            .firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerViewPrizes)?.adapter?.itemCount == 5 }
        layout.requireView().findViewById<View>(R.id.tabVersion).performClick()

        // First round: cell 0 is scratched and continued, the card dismisses itself, and events
        // gains scratch then continue.
        scratchCell(layout, 0)
        card!!.requireView().findViewById<View>(R.id.btnContinue).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("ScratchCardDialog") == null }
        assertEquals(listOf("scratch", "continue"), events)

        // Second round, in a freshly shown layout viewer: cell 1 is scratched and ended with the
        // end button.
        scratchCell(openLayout(), 1)
        card!!.requireView().findViewById<View>(R.id.btnEnd).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("ScratchCardDialog") == null }
        assertEquals(listOf("scratch", "continue", "scratch", "end"), events)
    }

    @Test
    fun theLayoutTimesOutWhileTheAppIsInTheBackground() {
        backend.account("t-scratch-2")
        UserManager.saveToken("t-scratch-2")
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        activity = screen.get()
        vm = RoomViewModel(activity.application)
        val layout = openLayout()
        screen.pause().stop()
        // 62 seconds of main-looper time pass while the activity is paused and stopped; the
        // layout's timeout must still fire once and the dialog must remove itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62))
        assertEquals(listOf("timeout"), events)
        assertFalse(layout.isAdded)
    }

    private fun openLayout(): LayoutViewerDialog {
        val layout = LayoutViewerDialog.show(context = activity, roomId = room, onlyRead = false, rtcPlayer = null,
            chatManager = null, disable = false, position = 0)
            .setOnLayoutViewerListener(object : LayoutViewerDialog.OnLayoutViewerListener {
                // The cell and countdown are stored before selectPosition is called, so the bind
                // callback that opens the card sees this selection.
                override fun onConfirmSelection(countDown: Int, gridItem: VersionPageFragment.GridItem) {
                    this@ScratchCardTest.countDown = countDown
                    picked = gridItem
                    vm.selectPosition(vm.entryData, gridItem.id)
                }
                override fun onScratchCardClick() {}
                override fun onScratchCardTimeout() { events += "timeout" }
            })
        // Waits until the grid has laid out a holder at position 1, since scratchCell clicks
        // position 0 or 1.
        waitUntil { grid(layout)?.findViewHolderForAdapterPosition(1) != null }
        return layout
    }

    /**
     * Null while the dialog is not added or its version page has no view yet, which lets waitUntil
     * keep polling instead of failing.
     */
    private fun grid(layout: LayoutViewerDialog) = layout.takeIf { it.isAdded }?.childFragmentManager?.fragments
        ?.filterIsInstance<VersionPageFragment>()?.firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerViewGrid)

    /** Picks the cell at [position], confirms it, scratches the card open by finger and checks what it reveals. */
    private fun scratchCell(layout: LayoutViewerDialog, position: Int) {
        card = null
        // Only requests made after this count are examined, so calls from earlier rounds are
        // ignored.
        val calls = backend.calls.size
        grid(layout)!!.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        layout.requireView().findViewById<View>(R.id.btnConfirmSelection1).performClick()
        waitUntil { card?.view != null }
        val cell = picked!!
        assertEquals("${position + 1}", cell.number)
        // single() fails unless exactly one selectPosition request went out for this pick, and its
        // exchangeProductId must be the cell's id.
        val post = backend.calls.drop(calls).single { it.path == "/api/wawaji/room/v3/selectPosition" }
        assertEquals(cell.id, post.body!!["exchangeProductId"].asString)

        val view = card!!.requireView()
        // The continue and end buttons stay hidden until the card has been scratched.
        assertEquals(View.GONE, view.findViewById<View>(R.id.layoutScatchedButtons).visibility)
        swipeOver(view, view.findViewById(R.id.scratchView))
        waitUntil { view.findViewById<View>(R.id.layoutScatchedButtons).visibility == View.VISIBLE }
        // For position 0 the tip must name player t-scratch-1 and cell 1.
        assertEquals("玩家t-scratch-1刮开了${position + 1}号", view.findViewById<TextView>(R.id.tvTip).text.toString())
        // The product whose id matches the picked cell is the prize the card must reveal; when it
        // has no product info or level, the fallback texts are expected.
        val opened = runBlocking { DataRepository.getRewardCard(room, 1) }.data.productList.single { "${it.id}" == cell.id }
        val shown = view.findViewById<RecyclerView>(R.id.recyclerViewPrizes).getChildAt(0)
        assertEquals(opened.productInfo?.storeName ?: "再接再厉～", shown.findViewById<TextView>(R.id.tvPrizeName).text.toString())
        assertEquals(opened.rewardLevelTxt ?: "遗憾", shown.findViewById<TextView>(R.id.tvPrizeLevel).text.toString())
    }

    /** One finger stroke, given to the dialog's root, zig-zagging across the whole of [target]. */
    private fun swipeOver(root: View, target: View) {
        // A target with no size yet, for example one not laid out, would get no useful moves.
        assertTrue(target.width > 0 && target.height > 0)
        // The target's window position minus the root's gives its offset inside the root, so the
        // coordinates below are in the root's space.
        val at = IntArray(2).also(target::getLocationInWindow)
        val origin = IntArray(2).also(root::getLocationInWindow)
        // Every event of the stroke shares this time as both its down time and its event time.
        val t = SystemClock.uptimeMillis()
        // Each event is dispatched to the root, as a real touch would arrive, and recycled
        // straight after.
        fun touch(action: Int, x: Int, y: Int) = MotionEvent.obtain(t, t, action, (at[0] - origin[0] + x).toFloat(),
            (at[1] - origin[1] + y).toFloat(), 0).also { root.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, 0, 0)
        // Rows every 30 px and columns every 20 px, each row sweeping left to right; a 200×100
        // target gets y = 0, 30, 60, 90 and 11 x values, so 44 moves.
        for (y in 0..target.height step 30) for (x in 0..target.width step 20) touch(MotionEvent.ACTION_MOVE, x, y)
        // Lifting at the bottom-right corner ends the stroke.
        touch(MotionEvent.ACTION_UP, target.width, target.height)
    }
}
