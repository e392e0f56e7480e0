/*
 * Renders each emitted review page state into the store detail panel. It hands the reviews to the
 * panel's adapter, toggles the empty placeholder, closes pending refresh and load-more indicators
 * on the SmartRefreshLayout, and toasts new error messages. Error de-duplication depends on
 * panel.latestErrorMessage, which this collector both reads and writes.
 */
package com.welrovia.wawaji.feature.map.ui.panel

import android.view.View
import android.widget.Toast

import androidx.core.view.isVisible

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.welrovia.wawaji.R
import com.welrovia.wawaji.feature.map.vm.StoreReviewPageState

import kotlinx.coroutines.flow.FlowCollector

internal class ReviewListCollector(
    private val panel: MapStoreDetailPanelFragment,
    private val rootView: View,
    private val refreshLayout: SmartRefreshLayout,
) : FlowCollector<StoreReviewPageState> {
    override suspend fun emit(state: StoreReviewPageState) {
        panel.reviewAdapter.submitList(state.reviews)
        // The placeholder shows only after a finished load with no refresh running. For example,
        // hasLoaded=true, isRefreshing=false and no reviews shows it, while the same state with
        // isRefreshing=true hides it.
        rootView.findViewById<View>(R.id.tvStoreDetailReviewsEmpty).isVisible =
            state.hasLoaded && !state.isRefreshing && state.reviews.isEmpty()
        refreshLayout.finishRefresh()
        // An empty list resets the no-more flag even when hasMore is false. Only a non-empty list
        // with hasMore=false puts the footer into its no-more state.
        when {
            state.reviews.isEmpty() -> {
                refreshLayout.finishLoadMore()
                refreshLayout.resetNoMoreData()
            }

            state.hasMore -> {
                refreshLayout.finishLoadMore()
                refreshLayout.resetNoMoreData()
            }

            else -> {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }

        // Show each distinct error message only once.
        val errorMessage = state.errorMessage?.takeIf { it != panel.latestErrorMessage }
        // Only the last message is remembered, so an error that comes back after a different one
        // is shown again. A null errorMessage leaves latestErrorMessage unchanged.
        if (errorMessage != null) {
            panel.latestErrorMessage = errorMessage
            Toast.makeText(panel.requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
        }
    }
}
