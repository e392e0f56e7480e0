/*
 * Pages through a room's edit-history groups from DataRepository and exposes the collected list, a
 * more-pages flag and the latest error message as LiveData. loadHistory picks a page from its
 * flags and runs the request in viewModelScope. On success it replaces or appends the results. The
 * currentPage field persists across calls and is rolled back when a load-more fails. Each failure
 * also shows a centered toast.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.custom_number

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.shared.data.bean.EditHistoryGroup
import com.welrovia.wawaji.shared.repository.DataRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class CustomNumberHistoryViewModel(private val application: Application) : AndroidViewModel(application) {
    private val _historyList = MutableLiveData<List<EditHistoryGroup>>()
    val historyList: LiveData<List<EditHistoryGroup>> = _historyList
    
    private val _hasMoreData = MutableLiveData<Boolean>(true)
    val hasMoreData: LiveData<Boolean> = _hasMoreData
    
    private val _error = MutableLiveData<String>()
    val error: LiveData<String> = _error
    
    // 记录当前页码
    private var currentPage: Int = 1
    /**
     * Sent as the request size and also used as the full-page threshold that decides hasMoreData.
     */
    private val pageSize: Int = 20 // 每页大小
    
    /**
     * If both flags are true, isRefresh wins. Refresh and the default case both restart at page 1,
     * while load-more advances the page before the request is made.
     */
    fun loadHistory(roomId: Long, isRefresh: Boolean = false, isLoadMore: Boolean = false) {
        viewModelScope.launch {
            try {
                // 处理分页逻辑
                if (isRefresh) {
                    currentPage = 1
                    _hasMoreData.value = true
                } else if (isLoadMore) {
                    currentPage += 1 // 加载更多时，增加页码
                } else {
                    // 默认情况下重置页码
                    currentPage = 1
                    _hasMoreData.value = true
                }
                
                // 调用获取编辑历史API
                val response = DataRepository.getEditHistoryList(
                    roomId,
                    currentPage,
                    pageSize
                )
                
                // Only status 200 counts as success. A short page, for example 7 of 20, clears
                // hasMoreData. Exactly 20 leaves it true even if no further page exists.
                if (response.status == 200) {
                    // 请求成功
                    val historyGroups = response.data ?: emptyList()
                    
                    // 更新是否有更多数据
                    _hasMoreData.value = historyGroups.size >= pageSize
                    
                    if (isLoadMore) {
                        // 加载更多：追加数据
                        val currentList = _historyList.value ?: emptyList()
                        // Copies into a new list so the list previously delivered to observers is
                        // not mutated.
                        val newList = currentList.toMutableList()
                        newList.addAll(historyGroups)
                        _historyList.value = newList
                    } else {
                        // 刷新或首次加载：直接替换数据
                        _historyList.value = historyGroups
                    }
                } else {
                    // 请求失败，恢复页码
                    if (isLoadMore) {
                        // Undoes the increment so a retry asks for the same page. For example, a
                        // failed page 3 returns currentPage to 2, and the next load-more requests
                        // 3 again.
                        currentPage -= 1
                    }
                    val errorMsg = response.msg ?: "加载失败"
                    _error.value = errorMsg
                    ToastUtil.showShortInCenter(application, errorMsg)
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation of viewModelScope stops the coroutine instead of
                // being reported as a network error.
                throw e
            } catch (e: Exception) {
                // 请求异常，恢复页码
                if (isLoadMore) {
                    currentPage -= 1
                }
                val errorMsg = e.message ?: "网络异常"
                _error.value = errorMsg
                ToastUtil.showShortInCenter(application, errorMsg)
            }
        }
    }
}
