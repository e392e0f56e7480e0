/*
 * Starts a paged load of the room's lucky list. It validates the room ID, raises the refresh or
 * first-load flag, requests 20 rows after a cursor ID, and passes the response to
 * onLuckyListLoaded or onLuckyListError. A thrown exception lowers the flag it raised and reports
 * the message as an error and a toast.
 */
package com.welrovia.wawaji.feature.room.vm

import androidx.lifecycle.viewModelScope
import com.garlator.lib_base.ext.handleRequest
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.shared.repository.DataRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * 获取欧皇榜列表数据
 * @param roomId 房间ID (String类型，会转换为Int)
 * @param isRefresh 是否为下拉刷新
 * @param isLoadMore 是否为上滑加载更多
 * @param catType 娃娃类型
 */
fun RoomViewModel.getLuckyList(roomId: String, isRefresh: Boolean, isLoadMore: Boolean, catType: Int) {
    viewModelScope.launch {
        try {
            // 将String类型的roomId转换为Int
            val roomIdInt = roomId.toIntOrNull()
            // A non-numeric ID returns before any flag is set, so no loading state is left on.
            if (roomIdInt == null) {
                _errorMsg.value = "房间信息无效"
                return@launch
            }

            if (isRefresh) {
                _isLuckyListRefreshing.value = true
                _hasMoreLuckyData.value = true  // 下拉刷新时重置加载更多状态
            } else if (!isLoadMore) {
                _isLuckyListLoading.value = true
                _hasMoreLuckyData.value = true  // 首次加载时重置加载更多状态
            }

            // 获取最后一条数据的ID用于加载更多，如果没有数据则为0
            val lastId = if (isLoadMore) {
                // Load-more uses the last row's id as the cursor, so a last id of 57 sends 57. An
                // empty or null list falls back to 0.
                _luckyList.value?.lastOrNull()?.id ?: 0
            } else {
                0
            }

            val response = DataRepository.getRoomRewardList(roomIdInt, lastId, 20, catType)
            handleRequest(
                response,
                {
                    onLuckyListLoaded(it, isRefresh, isLoadMore)
                },
                { onLuckyListError(it) })
        } catch (e: CancellationException) {
            // Rethrown so that cancelling viewModelScope is not reported as an error by the catch
            // below.
            throw e
        } catch (e: Exception) {
            if (isRefresh) {
                _isLuckyListRefreshing.value = false
            } else if (!isLoadMore) {
                _isLuckyListLoading.value = false
            }
            val errorMsg = e.message ?: "网络异常"
            _errorMsg.value = errorMsg
            ToastUtil.showShortInCenter(application, errorMsg)
            e.printStackTrace()
        }
    }
}
