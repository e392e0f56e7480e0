/*
 * Follows a store check-in from the map. The store detail panel calls clockInCheck, and a passing
 * check starts MapCheckInActivity for a result. That screen refuses to publish without both a
 * rating and text. On publish it uploads the picked photos to the object store and posts clockIn
 * with their URLs. When the result is handed back to the map, the panel reloads the store's
 * reviews. The second test places the device 17 km from a store and expects a refusal toast with
 * no check-in screen started.
 */
package com.welrovia.wawaji.feature.map

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.welrovia.wawaji.feature.map.ui.panel.MapStoreDetailPanelFragment
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.map.ui.MapCheckInActivity
import com.welrovia.wawaji.waitUntil
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.backend.ossObjects

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class MapCheckInTest {

    @Test
    fun checkingInUploadsThePhotosPostsTheReviewAndRefreshesTheStore() {
        val token = "t-map-check-in"
        // The device sits beside store 2, inside its check-in range.
        deviceAt(39.9330, 116.4560)
        val map = openMap(token, granted = true)
        val panel = map.openStoreDetail(2)
        assertEquals("三里屯娃娃机乐园", panel.requireView().findViewById<TextView>(R.id.tvStoreDetailName).text.toString())

        // clockInCheck passes beside the store, and the check-in screen opens for it.
        panel.requireView().findViewById<android.view.View>(R.id.btnStoreDetailCheckIn).performClick()
        var request: Intent? = null
        val checkInScreen = MapCheckInActivity::class.java.name
        // Each poll consumes one started-for-result intent, and request keeps the last one read
        // for the later receiveResult.
        waitUntil { request = shadowOf(map).nextStartedActivityForResult?.intent; request?.component?.className == checkInScreen }
        assertEquals("2", backend.calls.last { it.path == "/api/storeMap/clockInCheck" }.query["storeMapId"])
        val checkIn = Robolectric.buildActivity(MapCheckInActivity::class.java, request).setup().get()
        val publish = { checkIn.mBinding.btnMapCheckInPublish.performClick() }

        // Without a rating, or without text, publishing is refused.
        publish()
        assertEquals("请选择评分并填写打卡内容", ShadowToast.getTextOfLatestToast())
        checkIn.mBinding.ivRatingStar4.performClick()
        publish()
        assertEquals("请选择评分并填写打卡内容", ShadowToast.getTextOfLatestToast())

        checkIn.findViewById<EditText>(R.id.etMapCheckInComment).setText("娃娃很新，爪子有力")
        // Two small files stand for photos picked from the gallery; their bytes are compared after
        // upload.
        val photos = listOf(byteArrayOf(1, 2, 3), byteArrayOf(4, 5, 6, 7)).mapIndexed { i, bytes ->
            File(checkIn.cacheDir, "picked$i.jpg").apply { writeBytes(bytes) }
        }
        val tiles = checkIn.mBinding.layoutMapCheckInPhotos
        // The last tile is the add button, which opens an ACTION_GET_CONTENT picker.
        tiles.getChildAt(tiles.childCount - 1).performClick()
        val picker = shadowOf(checkIn).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        // Both photos come back in ClipData, the form a multi-select pick uses.
        shadowOf(checkIn).receiveResult(picker, Activity.RESULT_OK, Intent().apply {
            clipData = ClipData.newRawUri(null, Uri.fromFile(photos[0])).apply { addItem(ClipData.Item(Uri.fromFile(photos[1]))) }
        })
        // Three tiles: the two photos plus the add tile.
        assertEquals(3, tiles.childCount)
        publish()
        // Uploads and the post take longer, so this uses the longer LOADS_MS wait.
        waitUntil(LOADS_MS) { checkIn.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(checkIn).resultCode)

        // The photos went to the bucket named by the STS answer, and clockIn names them.
        val body = backend.calls.last { it.path == "/api/storeMap/clockIn" && it.token == token }.body!!
        val urls = body.getAsJsonArray("imgUrlList").map { it.asString }
        val keys = urls.map { it.substringAfter("127.0.0.1:").substringAfter('/') }
        assertEquals(photos.map { it.readBytes().toList() }, keys.map { backend.ossObjects().getValue(it).toList() })
        // The score is 4 from the fourth star, the store id is 2, and the latitude is the
        // device's.
        assertEquals(listOf(4.0, 2.0, 39.933), listOf(body["score"].asDouble, body["storeMapId"].asDouble, body["lat"].asDouble))

        // Back on the map, the detail panel reloads the store with the new review first.
        shadowOf(map).receiveResult(request, Activity.RESULT_OK, null)
        val firstReview = { panel.requireView().findViewById<RecyclerView>(R.id.rvStoreDetailReviews).getChildAt(0) }
        waitUntil { firstReview()?.findViewById<TextView>(R.id.tvStoreReviewContent)?.text == "娃娃很新，爪子有力" }
        assertEquals(2, firstReview().findViewById<RecyclerView>(R.id.rvStoreReviewPhotos).adapter?.itemCount)
        // The rating count now shows the one new review.
        assertEquals("1条", panel.requireView().findViewById<TextView>(R.id.tvStoreDetailRatingCount).text.toString())
    }

    @Test
    fun clockInCheckRefusesACheckInFarFromTheStore() {
        val token = "t-map-check-in-far"
        deviceAt(39.9205, 116.5140)
        val map = openMap(token, granted = true)
        // From the check-in panel's card of a store 17 km away.
        val cards = map.findViewById<android.widget.GridLayout>(R.id.gridCheckInPending)
        waitUntil { cards.childCount > 0 }
        // Taps the pending card of store 3, which opens its detail panel in mapPanelContainer.
        cards.children.first { it.findViewById<TextView>(R.id.tvMapCheckInCardName).text == "中关村夹换店" }.performClick()
        waitUntil { (map.supportFragmentManager.findFragmentById(R.id.mapPanelContainer) as? MapStoreDetailPanelFragment)?.store?.id == 3 }
        val panel = map.supportFragmentManager.findFragmentById(R.id.mapPanelContainer) as MapStoreDetailPanelFragment
        waitUntil { panel.view != null }
        panel.requireView().findViewById<android.view.View>(R.id.btnStoreDetailCheckIn).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "不在门店打卡范围内" }
        assertEquals("3", backend.calls.last { it.path == "/api/storeMap/clockInCheck" && it.token == token }.query["storeMapId"])
        // Drains every queued for-result intent until null, and none of them starts the check-in
        // screen.
        assertNull(generateSequence { shadowOf(map).nextStartedActivityForResult }
            .firstOrNull { it.intent.component?.className == MapCheckInActivity::class.java.name })
    }
}
