/*
 * Merges a lucky-list page into _luckyList and updates _hasMoreLuckyData. Refresh and first load
 * replace the list, and load-more appends to it.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.data.bean.RoomRewardResponse

internal fun RoomViewModel.onLuckyListLoaded(
    response: ApiResponse<List<RoomRewardResponse>>,
    isRefresh: Boolean,
    isLoadMore: Boolean
) {
    // A full page of 20, the size getLuckyList requests, keeps hasMore true, while 13 rows set it
    // false.
    val responseData = response.data

    // 判断是否还有更多数据：如果返回的数据不少于20条，说明可能还有更多
    _hasMoreLuckyData.value = responseData.size >= 20

    // Refresh is checked first, so when both flags are true the page replaces the list.
    if (isRefresh) {
        // 下拉刷新：直接替换数据
        _luckyList.value = responseData
    } else if (isLoadMore) {
        // 上滑加载更多：追加数据
        val currentList = _luckyList.value ?: emptyList()
        // Copies into a new list so the published value is a new object.
        val newList = currentList.toMutableList()
        newList.addAll(responseData)
        _luckyList.value = newList
    } else {
        // 首次加载：直接设置数据
        _luckyList.value = responseData
    }
}
