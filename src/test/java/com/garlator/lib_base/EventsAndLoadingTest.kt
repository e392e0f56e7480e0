/*
 * Checks two utilities inside a Robolectric FragmentActivity: how LiveEventBus delivers sticky and
 * non-sticky events, and how LoadingManager shows, updates and hides its message dialog. The event
 * test posts before any observer exists, so only what the bus keeps for later can reach the
 * observers. Later posts are checked only after the paused main looper is idled. The dialog test
 * reads the text back from the latest dialog that ShadowDialog recorded, through its tv_message
 * view.
 */
package com.garlator.lib_base

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.garlator.lib_base.utils.LiveEventBus
import com.garlator.lib_base.utils.LoadingManager
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EventsAndLoadingTest {

    @Test
    fun stickyEventsReachEveryObserverAndSingleEventsOnlyOne() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        LiveEventBus.postOnMain("sticky", "kept", isSticky = true)
        LiveEventBus.postOnMain("single", "once")
        val sticky = mutableListOf<String>()
        val single = mutableListOf<String>()
        // Two observers on the sticky key must each get the kept value, so the list ends up with
        // two entries.
        LiveEventBus.observe<String>(activity, "sticky", isSticky = true) { sticky.add(it) }
        LiveEventBus.observe<String>(activity, "sticky", isSticky = true) { sticky.add(it) }
        // Two observers on the non-sticky key, yet the assertion below allows the earlier post to
        // be delivered once in total.
        LiveEventBus.observe<String>(activity, "single") { single.add(it) }
        LiveEventBus.observe<String>(activity, "single") { single.add(it) }
        assertEquals(listOf("kept", "kept"), sticky)
        assertEquals(listOf("once"), single)

        // The check comes after idling the main looper, so delivery from post may wait there; the
        // list still grows by one entry, not two.
        LiveEventBus.post("single", "now")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("once", "now"), single)
    }

    @Test
    fun loadingDialogShowsItsMessageAndHides() {
        val activity: Activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        LoadingManager.showLoading(activity, "连接中")
        assertTrue(LoadingManager.isShowing())
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("连接中", dialog.findViewById<TextView>(R.id.tv_message).text.toString())

        // updateMessage takes no activity, so it acts on the dialog already showing, and the same
        // dialog reference must show the new text.
        LoadingManager.updateMessage("快好了")
        assertEquals("快好了", dialog.findViewById<TextView>(R.id.tv_message).text.toString())
        // Both LoadingManager's own flag and the dialog itself must report not showing.
        LoadingManager.hideLoading()
        assertFalse(LoadingManager.isShowing())
        assertFalse(dialog.isShowing)
    }
}
