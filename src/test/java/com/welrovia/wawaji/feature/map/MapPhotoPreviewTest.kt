/*
 * Checks the photo preview. Tapping the second photo of the newest review starts
 * MapStorePhotoPreviewActivity, which opens at that photo with a 1-based index label. The label
 * follows the pager, and the back button finishes the screen.
 */
package com.welrovia.wawaji.feature.map

import androidx.recyclerview.widget.RecyclerView
import com.welrovia.wawaji.R
import com.welrovia.wawaji.feature.map.ui.MapStorePhotoPreviewActivity
import com.welrovia.wawaji.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class MapPhotoPreviewTest {

    @Test
    fun aReviewPhotoOpensThePreviewThatPagesFromItAndCloses() {
        deviceAt(39.9205, 116.5140)
        val map = openMap("t-map-photo-preview", granted = true)
        val panel = map.openStoreDetail(1)
        // The newest review has two photos; the second one is tapped.
        panel.requireView().findViewById<RecyclerView>(R.id.rvStoreDetailReviews).getChildAt(0)
            .findViewById<RecyclerView>(R.id.rvStoreReviewPhotos).getChildAt(1).performClick()
        // The preview is built from the intent the map started, so it receives the same extras.
        val preview = Robolectric.buildActivity(MapStorePhotoPreviewActivity::class.java, shadowOf(map).nextStartedActivity)
            .setup().get()

        val pager = preview.mBinding.vpMapPhotoPreview
        val index = { preview.mBinding.tvMapPhotoPreviewIndex.text.toString() }
        assertEquals(2, pager.adapter?.itemCount)
        // The pager opens at the tapped photo, index 1, shown as 2/2.
        assertEquals(1, pager.currentItem)
        assertEquals("2/2", index())
        // Changing the page updates the label once the change has been handled.
        pager.currentItem = 0
        waitUntil { index() == "1/2" }
        preview.mBinding.ivMapPhotoPreviewBack.performClick()
        assertTrue(preview.isFinishing)
    }
}
