package com.welrovia.wawaji.feature.map

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.map.ui.MapActivity
import com.welrovia.wawaji.feature.map.ui.MapStorePhotoPreviewActivity
import com.welrovia.wawaji.feature.map.ui.panel.MapStoreDetailPanelFragment
import com.welrovia.wawaji.feature.map.ui.panel.MapStoreListPanelFragment
import com.welrovia.wawaji.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class MapStorePanelsTest {

    private val apps = listOf("com.autonavi.minimap" to "androidamap", "com.baidu.BaiduMap" to "baidumap", "com.tencent.map" to "qqmap")

    @Test
    fun aClusterListsItsStoresByDistanceAndAStoreOpensItsDetail() {
        deviceAt(39.9205, 116.5140)
        val map = openMap("t-map-panels", granted = true)
        waitUntil { map.map.cameraPosition.zoom > 12.5f }
        map.mBinding.ivMapGlobe.performClick()
        waitUntil { "北京市共3家店" in map.labels() }
        map.tap(map.shownMarkers().single { it.position.latitude > 39 })

        // The list: the cluster's stores, nearest first, with their distance from the user.
        val list = { map.supportFragmentManager.findFragmentById(R.id.mapPanelContainer) as? MapStoreListPanelFragment }
        val rows = { list()?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.children?.toList() }
        waitUntil { rows()?.size == 3 }
        fun column(id: Int) = rows()!!.map { it.findViewById<TextView>(id).text.toString() }
        assertEquals(listOf("朝阳大悦城抓娃娃", "三里屯娃娃机乐园", "中关村夹换店"), column(R.id.tvName))
        assertEquals(listOf("m", "km", "km"), column(R.id.tvDistance).map { it.filter(Char::isLetter) })
        rows()!![0].performClick()

        // The detail: the store, then its reviews a page of ten at a time.
        val detail = { map.supportFragmentManager.findFragmentById(R.id.mapPanelContainer) as? MapStoreDetailPanelFragment }
        val reviews = { detail()?.view?.findViewById<RecyclerView>(R.id.rvStoreDetailReviews)?.adapter?.itemCount }
        waitUntil { reviews() == 10 }
        val panel = detail()!!.requireView()
        assertEquals("朝阳大悦城抓娃娃", panel.findViewById<TextView>(R.id.tvStoreDetailName).text.toString())
        assertEquals("朝阳北路101号", panel.findViewById<TextView>(R.id.tvStoreDetailAddress).text.toString())
        assertEquals("12条", panel.findViewById<TextView>(R.id.tvStoreDetailRatingCount).text.toString())
        // Scrolling to the end of the reviews loads the next page.
        panel.findViewById<SmartRefreshLayout>(R.id.refreshStoreDetailReviews).autoLoadMore()
        waitUntil { reviews() == 12 }
        assertEquals(listOf("0", "1002"), backend.calls.filter { it.path == "/api/storeMap/clockInList" && it.token == "t-map-panels" }
            .map { it.query["lastId"] }.distinct())

        // The newest review's second photo opens the preview at that photo.
        val photos = panel.findViewById<RecyclerView>(R.id.rvStoreDetailReviews).getChildAt(0)
            .findViewById<RecyclerView>(R.id.rvStoreReviewPhotos)
        photos.getChildAt(1).performClick()
        val preview = shadowOf(map).nextStartedActivity
        assertEquals(MapStorePhotoPreviewActivity::class.java.name, preview.component?.className)
        assertEquals(listOf("${backend.url}/static/review/12-1.jpg", "${backend.url}/static/review/12-2.jpg"),
            preview.getStringArrayListExtra("extra_photo_urls"))
        assertEquals(1, preview.getIntExtra("extra_initial_index", -1))

        // Navigation: each installed map app is offered and gets a route to the store.
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        for ((pkg, scheme) in apps) {
            val component = ComponentName(pkg, "$pkg.Route")
            pm.addActivityIfNotPresent(component)
            pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme(scheme)
            })
        }
        val started = listOf("高德地图", "百度地图", "腾讯地图").map { name -> navigate(map, name) }
        assertEquals(apps.map { it.first }, started.map { it.`package` })
        assertEquals(apps.map { it.second }, started.map { it.data?.scheme })
        assertEquals("39.924211", started[0].data?.getQueryParameter("dlat"))
        assertEquals("latlng:39.924211,116.518341|name:朝阳大悦城抓娃娃", started[1].data?.getQueryParameter("destination"))
        assertEquals("39.924211,116.518341", started[2].data?.getQueryParameter("tocoord"))
    }

    /** Opens the navigation chooser, picks the app by name and returns the intent it started. */
    private fun navigate(map: MapActivity, name: String): Intent {
        map.findViewById<android.view.View>(R.id.btnStoreDetailNavigate).performClick()
        val options = (map.window.decorView as ViewGroup).findViewById<LinearLayout>(R.id.layoutNavigationOptions)
        options.children.filterIsInstance<TextView>().single { it.text == name }.performClick()
        return shadowOf(map).nextStartedActivity
    }
}
