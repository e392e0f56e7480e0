/*
 * Drives the parking dialog end to end under Robolectric against the shared `backend`, which
 * records each HTTP call with its path, method, body and token. One user first takes spot 1
 * through DataRepository. A second user then opens ParkingDialog, picks the third grid row and
 * confirms, and the test checks the posted selectPosition body and the number in the success
 * dialog. The dialog is reopened in its other mode, where the prize tab's list is checked and the
 * close button dismisses it. Each step waits through waitUntil, because the pages and lists load
 * asynchronously.
 */
package com.welrovia.wawaji.feature.room

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garlator.lib_base.data.local.UserManager
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.room.ui.dialog.parking.ParkingDialog
import com.welrovia.wawaji.feature.room.ui.dialog.parking.ParkingPrizeListFragment
import com.welrovia.wawaji.feature.room.ui.dialog.parking.ParkingSpotListFragment
import com.welrovia.wawaji.feature.room.ui.dialog.parking.ParkingSuccessDialog
import com.welrovia.wawaji.shared.repository.DataRepository
import com.welrovia.wawaji.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParkingTest {

    /**
     * Gives the root view of the one child page of the given type, or null while the dialog is not
     * added or when zero or several such pages exist, so waitUntil can poll it without throwing.
     */
    private fun <T : Fragment> ParkingDialog.page(type: Class<T>): View? =
        if (!isAdded) null else childFragmentManager.fragments.filterIsInstance(type).singleOrNull()?.view

    /**
     * Null until the RecyclerView has laid out a holder for adapter position i.
     */
    private fun RecyclerView.row(i: Int): View? = findViewHolderForAdapterPosition(i)?.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theDetailLoadsAChosenSpotIsPostedWithSuccessAndThePrizesLoad() {
        // The value is discarded; the expression is evaluated only so that `backend` is
        // initialised before the requests below.
        backend
        // Someone else already holds spot 1 of this room's record.
        UserManager.saveToken("t-park-other")
        // runBlocking lets the suspend repository calls finish on the test thread, so spot 1 is
        // already held when the second user's grid loads.
        runBlocking {
            DataRepository.getParkDetail(mapOf("parkRecordId" to "8201", "roomId" to "8201"))
            DataRepository.parkSelectPosition(mapOf("position" to "1", "roomId" to "8201"))
        }

        UserManager.saveToken("t-park-me")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = ParkingDialog.show(activity, "8201", "8201", true, 60L)!!
        waitUntil { dialog.page(ParkingSpotListFragment::class.java) != null }
        val spots = dialog.page(ParkingSpotListFragment::class.java)!!
        val grid = spots.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for all ten rows and for row 2 to be bound, because the click on row(2) needs its
        // holder to exist.
        waitUntil { grid.adapter!!.itemCount == 10 && grid.row(2) != null }
        assertEquals("9", spots.text(R.id.tvParkingNum))
        assertEquals("10人满发车", spots.text(R.id.tvParkingPeopleNum))
        // Row 0 is spot 1, held by the other user from the setup, whose name is built from the
        // token.
        assertEquals("玩家t-park-other", grid.row(0)!!.text(R.id.tvUserName))
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.btnClose).visibility)

        // Adapter position 2 is the third spot, so the selection posted below carries position
        // "3", one more than the index.
        grid.row(2)!!.performClick()
        waitUntil { grid.row(2)!!.findViewById<View>(R.id.vSelectedBorder).visibility == View.VISIBLE }
        spots.findViewById<View>(R.id.btnConfirmSelection1).performClick()
        // The success dialog is added to the activity's fragment manager, not to the parking
        // dialog's child manager.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("ParkingSuccessDialog")?.view != null }
        // last picks the most recent matching call with this user's token, which skips the setup's
        // selectPosition made under t-park-other.
        val select = backend.calls.last { it.path == "/api/activity/park/selectPosition" && it.token == "t-park-me" }
        assertEquals("POST", select.method)
        assertEquals("3", select.body!!["position"].asString)
        assertEquals("8201", select.body!!["roomId"].asString)
        val success = activity.supportFragmentManager.findFragmentByTag("ParkingSuccessDialog") as ParkingSuccessDialog
        assertEquals("3", success.requireView().text(R.id.tvNumber))
        // After a successful selection the parking dialog removes itself; the test waits for that
        // before showing it again.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("ParkingDialog") == null }

        // Opened again from the room's parking view, the prize tab lists the record's prizes.
        val again = ParkingDialog.show(activity, "8201", "8201", false, 60L)!!
        waitUntil { again.view != null }
        // The reopened dialog starts on the spot page, and clicking tabPrize brings in the prize
        // list page.
        again.requireView().findViewById<View>(R.id.tabPrize).performClick()
        waitUntil { again.page(ParkingPrizeListFragment::class.java) != null }
        val prizes = again.page(ParkingPrizeListFragment::class.java)!!
        val list = prizes.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter!!.itemCount == 3 && list.row(0) != null }
        assertEquals("6个", prizes.text(R.id.tvCount))
        assertEquals("小熊公仔", list.row(0)!!.text(R.id.tvPrizeName))
        assertEquals("可兑换10 夹换券", list.row(0)!!.text(R.id.tvExchangeInfo))
        assertEquals("数量 3", list.row(0)!!.text(R.id.tvCount))
        again.requireView().findViewById<View>(R.id.btnClose).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("ParkingDialog") == null }
    }
}
