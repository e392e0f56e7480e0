package com.welrovia.wawaji.feature.map

import android.view.View
import com.amap.api.maps.model.LatLng
import com.garlator.lib_base.data.local.CacheManager
import com.welrovia.wawaji.feature.map.data.MapStore
import com.welrovia.wawaji.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class MapLocateTest {

    @Test
    fun locatingShowsTheUserAndFocusesTheNearestStore() {
        val here = LatLng(39.9205, 116.5140)
        deviceAt(here.latitude, here.longitude)
        val map = openMap("t-map-locate", granted = true)

        val userMarker = { map.map.mapScreenMarkers.singleOrNull { it.`object` == null } }
        waitUntil(LOADS_MS) { userMarker()?.position == here && map.map.cameraPosition.target == here && map.map.cameraPosition.zoom > 12.5f }
        // Zoomed in to single stores, the nearest one (beside the user) is in view.
        waitUntil { map.shownMarkers().any { (it.`object` as? MapStore)?.id == 1 } }
        assertEquals(View.VISIBLE, map.mBinding.ivMapLocate.visibility)

        // Back at the overview, the locate button returns to the user and the nearest store.
        map.mBinding.ivMapGlobe.performClick()
        waitUntil { map.map.cameraPosition.zoom < 4f }
        map.mBinding.ivMapLocate.performClick()
        waitUntil { map.map.cameraPosition.target == here && map.map.cameraPosition.zoom > 12.5f }
        assertTrue(map.shownMarkers().any { (it.`object` as? MapStore)?.id == 1 })
    }

    @Test
    fun theFreshFixMovesTheUserFromTheCachedLocation() {
        CacheManager.saveMapLocation(39.9042, 116.4074)
        val here = LatLng(39.9205, 116.5140)
        deviceAt(here.latitude, here.longitude)
        val map = openMap("t-map-locate-cached", granted = true)

        // The quiet fix after opening at the cached location moves the user's dot to the fix.
        waitUntil(LOADS_MS) { map.map.mapScreenMarkers.singleOrNull { it.`object` == null }?.position == here }
    }
}
