/*
 * Loads a store's clock-in reviews page by page and runs a clock-in eligibility check. refresh and
 * loadMore both go through requestPage, which sets loading flags in reviewState, fetches a page
 * using lastId as the cursor, then replaces or appends the list. Store info carried by a page goes
 * to storeInfoUpdates. checkClockIn separately emits Loading, then Success or Error, on
 * clockInCheckEvents. Flags drop calls made while a matching request is still running.
 */
package com.welrovia.wawaji.feature.map.vm

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.garlator.lib_base.base.BaseViewModel
import com.garlator.lib_base.data.bean.UiState
import com.welrovia.wawaji.shared.data.bean.StoreMapClockInDto
import com.welrovia.wawaji.shared.data.bean.StoreMapClockInListResponse
import com.welrovia.wawaji.shared.data.bean.StoreMapResponse
import com.welrovia.wawaji.shared.repository.DataRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class MapStoreDetailViewModel : BaseViewModel() {

    private companion object {
        const val TAG = "MapStoreDetailVM"
        const val PAGE_LIMIT = 10
        const val SUCCESS_STATUS = 200
    }

    private val _reviewState = MutableStateFlow(StoreReviewPageState())
    val reviewState: StateFlow<StoreReviewPageState> = _reviewState.asStateFlow()

    /**
     * With no replay, store info emitted before a collector subscribes is lost; the one-slot
     * buffer lets tryEmit succeed while a collector has not yet taken the previous value.
     */
    private val _storeInfoUpdates = MutableSharedFlow<StoreMapResponse>(
        extraBufferCapacity = 1,
    )
    val storeInfoUpdates: SharedFlow<StoreMapResponse> = _storeInfoUpdates.asSharedFlow()

    private val _clockInCheckEvents = MutableSharedFlow<UiState<Unit>>(
        extraBufferCapacity = 1,
    )
    val clockInCheckEvents: SharedFlow<UiState<Unit>> = _clockInCheckEvents.asSharedFlow()

    /**
     * Cursor for the next page, taken from the id of the last item received.
     */
    private var lastId: Long = 0L
    /**
     * Shared by refresh and loadMore, so a refresh called while any page request is in flight is
     * ignored.
     */
    private var isRequesting: Boolean = false
    private var isCheckingClockIn = false

    fun refresh(storeMapId: Int) {
        requestPage(storeMapId = storeMapId, refresh = true)
    }

    fun loadMore(storeMapId: Int) {
        // refresh skips this check, so it can restart paging after it has finished.
        if (!_reviewState.value.hasMore) return
        requestPage(storeMapId = storeMapId, refresh = false)
    }

    fun checkClockIn(storeMapId: Int, latitude: String, longitude: String) {
        if (isCheckingClockIn) {
            return
        }
        // Reset in finally, so it clears after success, an error status or an exception.
        isCheckingClockIn = true
        viewModelScope.launch {
            _clockInCheckEvents.emit(UiState.Loading)
            try {
                val response = DataRepository.checkStoreMapClockIn(
                    storeMapId = storeMapId,
                    latitude = latitude,
                    longitude = longitude,
                )
                if (response.status == SUCCESS_STATUS) {
                    _clockInCheckEvents.emit(UiState.Success(Unit))
                } else {
                    val message = if (response.msg.isNullOrBlank()) {
                        "当前不满足打卡条件"
                    } else {
                        response.msg
                    }
                    _clockInCheckEvents.emit(
                        UiState.Error(
                            message = message,
                            code = response.status,
                        )
                    )
                }
            } catch (exception: Throwable) {
                // Exceptions report code -1 rather than a server status.
                Log.e(TAG, "打卡前位置校验失败", exception)
                _clockInCheckEvents.emit(
                    UiState.Error(
                        message = exception.message ?: "打卡校验失败，请稍后重试",
                        code = -1,
                    )
                )
            } finally {
                isCheckingClockIn = false
            }
        }
    }

    private fun requestPage(storeMapId: Int, refresh: Boolean) {
        if (isRequesting) return
        isRequesting = true
        // Captured before the request, so loadMore appends the new page to this snapshot's
        // reviews, not to the state current when the response arrives.
        val currentState = _reviewState.value
        val requestLastId = if (refresh) 0L else lastId
        _reviewState.value = currentState.copy(
            isRefreshing = refresh,
            isLoadingMore = !refresh,
            errorMessage = null
        )
        viewModelScope.launch {
            runCatching {
                DataRepository.getStoreMapClockInList(
                    storeMapId = storeMapId,
                    lastId = requestLastId,
                    limit = PAGE_LIMIT,
                )
            }.onSuccess { response ->
                if (response.status != SUCCESS_STATUS) {
                    // An error status keeps reviews and hasMore and clears the loading flags; the
                    // message may be null.
                    publishError(response.msg)
                    return@onSuccess
                }
                val page = response.data.clockInList.orEmpty()
                response.data.storeMapInfo?.let { storeMapInfo ->
                    _storeInfoUpdates.tryEmit(storeMapInfo)
                }
                val pageLastId = page.lastOrNull()?.id
                // A full page means more may follow: 10 items ending with id 57 give hasMore true
                // and cursor 57, while 7 items give false.
                val hasMore = page.size >= PAGE_LIMIT && pageLastId != null
                if (page.size >= PAGE_LIMIT && pageLastId == null) {
                    Log.w(TAG, "评论分页响应缺少 id，停止继续翻页以避免重复请求")
                }
                // An empty page or a missing last id leaves the cursor at the value just
                // requested.
                lastId = pageLastId ?: requestLastId
                val mergedList = if (refresh) {
                    page
                } else {
                    appendWithoutDuplicate(currentState.reviews, page)
                }
                // A fresh state also clears errorMessage and both loading flags.
                _reviewState.value = StoreReviewPageState(
                    reviews = mergedList,
                    hasLoaded = true,
                    hasMore = hasMore,
                )
            }.onFailure { exception ->
                Log.e(TAG, "获取门店打卡评论失败", exception)
                publishError(exception.message ?: "获取打卡评论失败")
            }
            isRequesting = false
        }
    }

    private fun appendWithoutDuplicate(
        existing: List<StoreMapClockInDto>,
        page: List<StoreMapClockInDto>,
    ): List<StoreMapClockInDto> {
        // Items without an id are always kept.
        val existingIds = existing.mapNotNull { it.id }.toHashSet()
        val appended = page.filter { item ->
            val id = item.id
            // add returns false for an id already seen, so repeats within the page are dropped
            // too: existing ids {1,2} with page ids 2,3,3 append a single 3.
            id == null || existingIds.add(id)
        }
        return existing + appended
    }

    /**
     * Keeps reviews, hasLoaded and hasMore, so already loaded reviews survive the error.
     */
    private fun publishError(message: String?) {
        _reviewState.value = _reviewState.value.copy(
            isRefreshing = false,
            isLoadingMore = false,
            errorMessage = message
        )
    }

    override fun start() = Unit
}
