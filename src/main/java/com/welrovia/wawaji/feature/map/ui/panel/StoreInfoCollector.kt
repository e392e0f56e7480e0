/*
 * Pushes each store response through the hosting MapActivity and rebinds the detail panel with the
 * store it returns.
 */
package com.welrovia.wawaji.feature.map.ui.panel

import android.view.View

import com.welrovia.wawaji.feature.map.ui.MapActivity
import com.welrovia.wawaji.shared.data.bean.StoreMapResponse

import kotlinx.coroutines.flow.FlowCollector

internal class StoreInfoCollector(
    private val panel: MapStoreDetailPanelFragment,
    private val rootView: View,
) : FlowCollector<StoreMapResponse> {
    override suspend fun emit(response: StoreMapResponse) {
        // If the panel's activity is not a MapActivity, or updateStoreInfo returns null, the
        // emission is dropped and the panel keeps its old store.
        val updatedStore = (panel.activity as? MapActivity)?.updateStoreInfo(response) ?: return
        panel.store = updatedStore
        panel.bindStore(rootView, updatedStore)
    }
}
