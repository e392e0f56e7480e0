/*
 * Immutable snapshot of the review list and its loading flags. hasMore starts true, so loadMore is
 * allowed before any page arrives.
 */
package com.welrovia.wawaji.feature.map.vm

import com.welrovia.wawaji.shared.data.bean.StoreMapClockInDto

data class StoreReviewPageState(
    val reviews: List<StoreMapClockInDto> = emptyList(),
    val hasLoaded: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val errorMessage: String? = null,
)
