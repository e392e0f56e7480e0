/*
 * Handles a click on a region cluster marker: it highlights that marker, hands the cluster's
 * stores to the view model, shows them in the list panel and collapses the bottom sheet.
 */
package com.welrovia.wawaji.feature.map.ui

import com.amap.api.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class ClusterMarkerClickAction(
    private val activity: MapActivity,
    private val marker: Marker,
    private val cluster: MapActivity.RegionCluster,
) : () -> Unit {
    override fun invoke() {
        activity.selectRegionClusterMarker(marker)
        activity.mViewModel.selectPanelStores(cluster.stores)
        activity.showPanel(MapActivity.PanelContent.STORE_LIST)
        activity.bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }
}
