/*
 * Checks the custom-number dialogs under Robolectric against the in-process backend, both what
 * they show and the requests they send. The first test edits the first row of the owner's set page
 * and confirms, then finds the new number on the history tab. The second posts a set under one
 * token and opens the read-only view under another. Requests are matched in backend.calls by the
 * token saved at each step.
 */
package com.welrovia.wawaji.feature.room

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garlator.lib_base.data.local.UserManager
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.room.ui.dialog.custom_number.CustomNumberDialog
import com.welrovia.wawaji.feature.room.ui.dialog.custom_number.CustomNumberHistoryFragment
import com.welrovia.wawaji.feature.room.ui.dialog.custom_number.CustomNumberSetFragment
import com.welrovia.wawaji.feature.room.ui.dialog.custom_number.CustomNumberViewFragmentDialog
import com.welrovia.wawaji.shared.data.bean.SpinnerRewardEditRequest
import com.welrovia.wawaji.shared.data.bean.SpinnerRewardSetItem
import com.welrovia.wawaji.shared.repository.DataRepository
import com.welrovia.wawaji.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CustomNumberTest {

    private fun activity() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * single() throws when there is no child of that type or more than one.
     */
    private fun <T : Fragment> Fragment.child(type: Class<T>): T =
        childFragmentManager.fragments.filterIsInstance(type).single()

    /**
     * Reports 0 until an adapter is attached, so waitUntil can poll a list before its data
     * arrives.
     */
    private fun RecyclerView.itemCount() = adapter?.itemCount ?: 0

    @Test
    fun mySetLoadsAndAnEditPostsAndShowsInTheHistory() {
        // Reading backend first makes sure it exists before the token is saved or any request goes
        // out.
        backend
        UserManager.saveToken("t-cn-me")
        val activity = activity()
        val dialog = CustomNumberDialog.show(activity, "6101")!!
        waitUntil { dialog.isResumed && dialog.childFragmentManager.fragments.any { it is CustomNumberSetFragment } }

        val setPage = dialog.child(CustomNumberSetFragment::class.java).requireView()
        val rows = setPage.findViewById<RecyclerView>(R.id.recyclerView)
        // Position 0 must be bound too, since findViewHolderForAdapterPosition returns null for
        // rows not laid out yet.
        waitUntil { rows.itemCount() == 8 && rows.findViewHolderForAdapterPosition(0) != null }
        val first = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("小熊公仔", first.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("1", first.findViewById<EditText>(R.id.etNumber).text.toString())

        first.findViewById<EditText>(R.id.etNumber).setText("9")
        setPage.findViewById<TextView>(R.id.btnConfirm).performClick()
        // The cancel button's text turning into the already-modified notice marks the end of the
        // edit round trip.
        waitUntil { setPage.findViewById<TextView>(R.id.btnCancel).text == "当日已修改，不可修改！" }
        val edit = backend.calls.last { it.path == "/api/wawaji/spinner/reward/edit" && it.token == "t-cn-me" }
        assertEquals("POST", edit.method)
        assertEquals(6101L, edit.body!!["roomId"].asLong)
        // The JSON is compared as a whole string, so the field order and the 9 typed above must
        // both match.
        assertEquals("""{"rewardPoint":9,"rewardProductId":101}""", edit.body!!["rewardSetList"].asJsonArray[0].toString())
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())

        dialog.requireView().findViewById<View>(R.id.tabHistory).performClick()
        waitUntil { dialog.childFragmentManager.fragments.any { it is CustomNumberHistoryFragment && it.isResumed } }
        val history = dialog.child(CustomNumberHistoryFragment::class.java).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { history.itemCount() == 1 && history.findViewHolderForAdapterPosition(0) != null }
        // Each history row holds its own nested grid, whose first cell must be bound before its
        // text is read.
        val cells = history.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.rvGrid)
        waitUntil { cells.findViewHolderForAdapterPosition(0) != null }
        assertEquals("9", cells.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvNumber).text.toString())
        dialog.requireView().findViewById<View>(R.id.btnClose).performClick()
        // The dialog counts as closed once the activity's fragment manager no longer finds its
        // tag.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("CustomNumberDialog") == null }
    }

    @Test
    fun thePlayersViewLoadsThePlayersSet() = runBlocking<Unit> {
        backend
        UserManager.saveToken("t-cn-player")
        DataRepository.startGame(mapOf("roomId" to "6102"))
        DataRepository.editSpinnerReward(SpinnerRewardEditRequest(6102, listOf(SpinnerRewardSetItem(7, 102), SpinnerRewardSetItem(2, 107))))

        UserManager.saveToken("t-cn-viewer")
        val activity = activity()
        // From here requests carry the viewer's token, so the playerSet call asserted last is the
        // one this page made.
        CustomNumberViewFragmentDialog.show(activity, "6102")
        waitUntil { activity.supportFragmentManager.findFragmentByTag("CustomNumberViewFragment")?.isResumed == true }
        val view = activity.supportFragmentManager.findFragmentByTag("CustomNumberViewFragment")!!.requireView()
        val rows = view.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rows.itemCount() == 8 && rows.findViewHolderForAdapterPosition(1) != null }
        val second = rows.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("兔子挂件", second.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The 7 comes from SpinnerRewardSetItem(7, 102), posted above under the player's token.
        assertEquals("7", second.findViewById<TextView>(R.id.tvNumber).text.toString())
        assertTrue(backend.calls.any { it.path == "/api/wawaji/spinner/reward/playerSet" && it.token == "t-cn-viewer" && it.query["roomId"] == "6102" })
    }
}
