/*
 * Updates the map screen from the store list load state: the progress bar shows while loading and
 * hides on success or error.
 */
package com.welrovia.wawaji.feature.map.ui

import android.view.View
import com.garlator.lib_base.data.bean.UiState
import com.welrovia.wawaji.feature.map.data.MapStore
import kotlinx.coroutines.flow.FlowCollector

private class StoreMapStateCollector(
    private val activity: MapActivity,
) : FlowCollector<UiState<List<MapStore>>> {
    override suspend fun emit(state: UiState<List<MapStore>>) {
        when (state) {
            is UiState.Loading -> activity.mBinding.pbMapStores.visibility = View.VISIBLE
            is UiState.Success -> {
                activity.mBinding.pbMapStores.visibility = View.GONE
                // If the pending nearest-store focus handles this result, the normal marker render
                // is skipped.
                if (activity.focusPendingNearestStore()) return
                activity.renderMapStores()
            }
            is UiState.Error -> {
                activity.mBinding.pbMapStores.visibility = View.GONE
                // Markers from the last load are removed, so stale stores don't stay on the map
                // beside the error.
                activity.clearMapMarkers()
                activity.showStoreMapLoadError(state.message)
            }
            else -> Unit
        }
    }
}
