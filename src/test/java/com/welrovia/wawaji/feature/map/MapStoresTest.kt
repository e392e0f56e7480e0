/*
 * Opens the map without the location permission, zooms out with the globe button and checks that
 * stores gather into one cluster per province. It then zooms into Shanghai and checks that
 * clusters split into city and then district clusters. Next it taps each type chip, matching the
 * shown stores to the filtered fixture and the requested store types to the order of the taps.
 * Last it checks the rating disclosure dialog's text.
 */
package com.welrovia.wawaji.feature.map

import android.widget.TextView
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.MAP_STORES

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class MapStoresTest {

    @Test
    fun storesShowClusteredByProvinceCityAndDistrictAndTheChipsSwitchTheType() {
        // With granted false the map opens without locating, and openMap returns only once some
        // store or cluster marker is on screen.
        val map = openMap("t-map-stores", granted = false)
        map.mBinding.ivMapGlobe.performClick()
        // Labels are compared as a set, so marker order does not matter; a cluster contributes its
        // bubble label and a single store its name.
        waitUntil { map.labels() == setOf("北京市共3家店", "上海市共3家店", "广东省共2家店", "浙江省共2家店") }

        // The user zooms in on Shanghai: cities, then districts (a lone store shows as itself).
        map.map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(31.22, 121.49), 8f))
        waitUntil { map.labels() == setOf("上海市共3家店") }
        map.map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(31.215, 121.49), 11f))
        // At zoom 11 two Pudong stores still share one district cluster, while the third store is
        // alone in its district and shows under its own name.
        waitUntil { map.labels() == setOf("浦东新区共2家店", "徐家汇抓娃娃") }

        map.mBinding.ivMapGlobe.performClick()
        val chips = listOf(map.mBinding.tvFilterProfessional to 1, map.mBinding.tvFilterEntertainment to 2,
            map.mBinding.tvFilterExchange to 3, map.mBinding.tvFilterAll to 0)
        for ((chip, type) in chips) {
            chip.performClick()
            // Type 0 stands for the All chip and keeps every store; any other type keeps only the
            // stores whose type equals it.
            val expected = MAP_STORES.filter { type == 0 || it.type == type }.map { it.id }.toSet()
            waitUntil { map.shownStores().map { it.id }.toSet() == expected }
        }
        // The first storeType 0 comes from the load made before any chip was tapped; the other
        // four follow the chip order 1, 2, 3, 0.
        assertEquals(listOf("0", "1", "2", "3", "0"),
            backend.calls.filter { it.path == "/api/storeMap/list" && it.token == "t-map-stores" }.map { it.query["storeType"] })

        map.mBinding.ivMapRatingDisclosure.performClick()
        val content = { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvMapRatingDisclosureContent).text.toString() }
        waitUntil { content() == "门店评分为玩家到店打卡评分的平均值。" }
    }
}
