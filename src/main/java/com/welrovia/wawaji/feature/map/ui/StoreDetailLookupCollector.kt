/*
 * Handles store detail lookup results from the view model, acting only on the result the activity
 * is still waiting for.
 */
package com.welrovia.wawaji.feature.map.ui

import android.widget.Toast
import com.welrovia.wawaji.feature.map.vm.MapViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class StoreDetailLookupCollector(
    private val activity: MapActivity,
) : FlowCollector<MapViewModel.StoreDetailLookupResult> {
    override suspend fun emit(result: MapViewModel.StoreDetailLookupResult) {
        // A result whose id differs from the pending id is dropped, and a null pending id drops
        // every result.
        if (result.storeId != activity.pendingStoreDetailLookupId) return
        // Cleared before acting, so a repeated result for the same id is ignored.
        activity.pendingStoreDetailLookupId = null
        val store = result.store
        if (store != null) {
            activity.openStoreDetailPanel(store)
        } else {
            Toast.makeText(activity, "暂无可展示的门店", Toast.LENGTH_SHORT).show()
        }
    }
}
