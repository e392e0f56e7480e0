/*
 * Checks the map's check-in panel against the shared backend. The test records two check-ins for a
 * token and opens the map without location. It then reads the names on the completed and pending
 * card grids, filters them through the popup menu, and claims one store's reward. The reward call
 * is checked for the SecurityDevice token and the store id, and the account is checked for the
 * coins.
 */
package com.welrovia.wawaji.feature.map

import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import androidx.core.view.children
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.map.ui.MapActivity
import com.welrovia.wawaji.waitUntil
import net.security.device.api.SecurityDevice
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.mapCheckIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class MapCheckInPanelTest {

    private fun MapActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Names of a grid's cards, in child order.
     */
    private fun MapActivity.cards(id: Int) =
        findViewById<GridLayout>(id).children.map { it.findViewById<TextView>(R.id.tvMapCheckInCardName).text.toString() }.toList()

    @Test
    fun theCheckInPanelShowsCompletedAndPendingStoresFiltersThemAndReceivesARewardForAStore() {
        val token = "t-map-check-in-panel"
        // Marks stores 3 and 8 as checked in for this token, so these two appear as completed.
        backend.mapCheckIn(token, 3)
        backend.mapCheckIn(token, 8)
        // Initialising SecurityDevice gives a device token, which the reward call must send.
        SecurityDevice.getInstance().initWithOptions(RuntimeEnvironment.getApplication(), "map-test", null, null)
        val map = openMap(token, granted = false)

        waitUntil { map.cards(R.id.gridCheckInCompleted).size == 2 }
        assertEquals(listOf("中关村夹换店", "南山海岸城夹娃娃"), map.cards(R.id.gridCheckInCompleted))
        // 8 pending plus 2 completed gives the 10 stores counted in the banner.
        assertEquals(8, map.cards(R.id.gridCheckInPending).size)
        assertEquals("全国收录 10 家优选娃娃机店", map.text(R.id.tvCheckInBanner))
        assertEquals(View.VISIBLE, map.findViewById<View>(R.id.ivMapPendingReward).visibility)

        // The filter shows exchange stores only.
        map.findViewById<View>(R.id.layoutCheckInFilter).performClick()
        // The filter menu opens as a popup window, and each row's first child is its label.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ViewGroup
        menu.children.single { (it as ViewGroup).getChildAt(0).let { label -> (label as TextView).text == "夹换店" } }.performClick()
        // The filtered count is 3: one completed exchange store and two pending ones.
        waitUntil { map.text(R.id.tvCheckInBanner) == "全国收录 3 家优选娃娃机店" }
        assertEquals(listOf("中关村夹换店"), map.cards(R.id.gridCheckInCompleted))
        assertEquals(listOf("世纪公园夹换店", "滨江星光夹换店"), map.cards(R.id.gridCheckInPending))

        // Receiving the store's reward sends the device token and credits the coins.
        val coins = backend.account(token).coins
        // The first completed card belongs to store 3, as the storeMapId check confirms.
        val card = map.findViewById<GridLayout>(R.id.gridCheckInCompleted).getChildAt(0)
        card.findViewById<View>(R.id.ivMapCheckInCardClaimReward).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvMapClaimRewardSuccess)?.text == "领取成功，获得 10 金币" }
        val call = backend.calls.last { it.path == "/api/storeMap/receiveReward" && it.token == token }
        assertEquals(SecurityDevice.getInstance().deviceToken.token, call.body!!["aliToken"].asString)
        assertEquals(3, call.body!!["storeMapId"].asInt)
        assertEquals(coins + 10, backend.account(token).coins)
        // Once claimed, the card's claim button is gone, and so is the map's pending-reward mark,
        // since no reward is left to claim.
        assertEquals(View.GONE, card.findViewById<View>(R.id.ivMapCheckInCardClaimReward).visibility)
        assertEquals(View.GONE, map.findViewById<View>(R.id.ivMapPendingReward).visibility)
    }
}
