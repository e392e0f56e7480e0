/*
 * Handles a click on a single store marker: it clears any highlighted cluster marker, highlights
 * this one, selects the store and opens its detail panel over a collapsed sheet.
 */
package com.welrovia.wawaji.feature.map.ui

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.welrovia.wawaji.feature.map.data.MapStore

private class StoreMarkerClickAction(
    private val activity: MapActivity,
    private val marker: Marker,
    private val store: MapStore,
) : () -> Unit {
    override fun invoke() {
        activity.restoreSelectedRegionClusterMarker()
        activity.selectStoreMarker(marker)
        // Zoom in far enough for individual store markers before selecting
        if (activity.aMap.cameraPosition.zoom < 14f) {
            // At zoom 12 the id is stored as pending and the camera animates to the marker at zoom
            // 14; at zoom 15 the camera stays put.
            activity.pendingSelectedStoreId = store.id
            activity.aMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    marker.position,
                    14f,
                ),
            )
        }
        // The store is selected right away, even while the camera is still animating.
        activity.mViewModel.selectStore(store)
        // The panel was opened from a marker rather than from a list, so the flag is set to false.
        activity.returnToStoreListOnDetailClose = false
        activity.showPanel(MapActivity.PanelContent.STORE_DETAIL)
        activity.bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }
}
