package com.welrovia.wawaji.feature.map

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.garlator.lib_base.data.local.UserManager
import com.welrovia.wawaji.MyApplication
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.map.data.MapStore
import com.welrovia.wawaji.feature.map.ui.MapActivity
import com.welrovia.wawaji.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Puts the device's location fix (the location stand-in reads the system LocationManager) here. */
fun deviceAt(latitude: Double, longitude: Double) {
    val manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
    shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        accuracy = 10f
        time = System.currentTimeMillis()
    })
}

/**
 * Opens the map as ProtocolHandler's setClawMap does, after the privacy consent the start screen
 * records: with the location permission granted it locates on start, otherwise it opens plainly.
 */
fun openMap(token: String, granted: Boolean): MapActivity {
    backend.account(token)
    UserManager.saveToken(token)
    MyApplication.instance.initAmapPrivacy()
    if (granted) {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
    val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    if (granted) MapActivity.launch(host, locateOnStart = true) else MapActivity.launch(host)
    val activity = Robolectric.buildActivity(MapActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    waitUntil { activity.shownMarkers().isNotEmpty() }
    return activity
}

val MapActivity.map: AMap get() = mBinding.mapView.map

/** The store and cluster markers on screen. */
fun MapActivity.shownMarkers(): List<Marker> = map.mapScreenMarkers.filter { it.`object` != null }

fun MapActivity.labels(): Set<String> = shownMarkers().mapTo(mutableSetOf()) {
    when (val shown = it.`object`) {
        is MapActivity.RegionCluster -> shown.bubbleLabel
        is MapStore -> shown.name
        else -> ""
    }
}

/** The stores the markers on screen stand for. */
fun MapActivity.shownStores(): List<MapStore> = shownMarkers().flatMap {
    when (val shown = it.`object`) {
        is MapActivity.RegionCluster -> shown.stores
        else -> listOf(shown as MapStore)
    }
}

/** A finger tap on the middle of the marker's icon. */
fun MapActivity.tap(marker: Marker) {
    val point = map.projection.toScreenLocation(marker.position)
    val options = marker.options
    val x = point.x + (0.5f - options.anchorU) * options.icon.width
    val y = point.y + (0.5f - options.anchorV) * options.icon.height
    val time = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        mBinding.mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }
}
