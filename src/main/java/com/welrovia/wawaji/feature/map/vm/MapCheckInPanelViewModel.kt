/*
 * Loads a store type's map check-in stats and claims map rewards, exposing both results as flows
 * for the UI to collect. loadClockInStat first publishes any cached JSON stats, then fetches fresh
 * data, rewrites the cache, always emits a count summary and republishes stats only when the JSON
 * text changed. receiveReward attaches a device token to the claim and reports Loading, then
 * Success or Error, as one-off events.
 */
package com.welrovia.wawaji.feature.map.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.data.local.CacheManager
import com.google.gson.Gson
import com.welrovia.wawaji.shared.data.bean.StoreMapClockInStatResponse
import com.welrovia.wawaji.shared.data.bean.StoreMapReceiveRewardRequest
import com.welrovia.wawaji.shared.repository.DataRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import net.security.device.api.SecurityDevice

class MapCheckInPanelViewModel : ViewModel() {

    /**
     * Emitted after each successful fetch, even when the stats are unchanged; null counts from the
     * response become 0.
     */
    data class FreshClockInSummary(val storeType: Int, val total: Int, val clockInNum: Int)

    private val gson = Gson()

    private val _clockInStatState = MutableStateFlow<UiState<StoreMapClockInStatResponse>>(UiState.Idle)
    val clockInStatState: StateFlow<UiState<StoreMapClockInStatResponse>> = _clockInStatState.asStateFlow()

    /**
     * With replay zero, an emission made while nothing is collecting is lost, so the collector
     * must be active before loadClockInStat runs.
     */
    private val _freshClockInSummary = MutableSharedFlow<FreshClockInSummary>(replay = 0, extraBufferCapacity = 1)
    val freshClockInSummary: SharedFlow<FreshClockInSummary> = _freshClockInSummary.asSharedFlow()

    /**
     * Unlike clockInStatState, this keeps no current value: Loading, then Success or Error, arrive
     * as events for each claim.
     */
    private val _receiveRewardState = MutableSharedFlow<UiState<ReceiveRewardResult>>(extraBufferCapacity = 1)
    val receiveRewardState: SharedFlow<UiState<ReceiveRewardResult>> = _receiveRewardState.asSharedFlow()

    /**
     * Held so a new load can cancel the previous one and a reward claim in flight can be detected.
     */
    private var clockInStatRequest: Job? = null
    private var receiveRewardRequest: Job? = null

    fun loadClockInStat(storeType: Int) {
        // Cancelling the earlier load stops its late response for another storeType from
        // overwriting this one's state.
        clockInStatRequest?.cancel()
        _clockInStatState.value = UiState.Loading
        clockInStatRequest = viewModelScope.launch {
            // 1. 读缓存 + 预解析（Default 线程做，避免阻塞主线程）
            val (cachedJson, cachedData) = withContext(Dispatchers.Default) {
                val json = CacheManager.getCachedMapClockInStat(storeType)
                val data = json?.let {
                    // Unparseable cached JSON is treated as no cache, so the UI stays on Loading
                    // until the network answers.
                    runCatching { gson.fromJson(it, StoreMapClockInStatResponse::class.java) }.getOrNull()
                }
                json to data
            }
            if (cachedData != null) {
                _clockInStatState.value = UiState.Success(cachedData)
            }

            // 2. 发请求
            try {
                val res = DataRepository.getStoreMapClockInStat(storeType)
                if (res.status != 200) {
                    // When cached data is already shown, a failed status is ignored and the cached
                    // Success stays visible.
                    if (cachedData == null) _clockInStatState.value = UiState.Error(res.msg, res.status)
                    return@launch
                }

                // 3. 写缓存 + toJson（Default 线程做）
                val freshJson = withContext(Dispatchers.Default) {
                    val newJson = gson.toJson(res.data)
                    CacheManager.saveMapClockInStat(storeType, newJson)
                    newJson
                }

                // 4. 总发事件（数字变化需要）
                _freshClockInSummary.emit(
                    FreshClockInSummary(
                        storeType = storeType,
                        total = res.data.storeTotal ?: 0,
                        clockInNum = res.data.clockInNum ?: 0,
                    )
                )

                // 5. 只有 JSON 不同才刷 UI
                if (freshJson != cachedJson) {
                    _clockInStatState.value = UiState.Success(res.data)
                }
            } catch (e: Throwable) {
                // Rethrown so a cancel from a newer load ends this coroutine instead of showing an
                // Error with code -1.
                if (e is CancellationException) throw e
                if (cachedData == null) _clockInStatState.value = UiState.Error(e.message, -1)
            }
        }
    }

    fun receiveReward(storeMapId: Int) {
        // Taps during an active claim are ignored rather than restarting it, so one claim request
        // is in flight at a time.
        if (receiveRewardRequest?.isActive == true) return
        receiveRewardRequest = viewModelScope.launch {
            _receiveRewardState.emit(UiState.Loading)
            try {
                val token = getAliyunSecurityToken()
                val res = DataRepository.receiveStoreMapReward(
                    StoreMapReceiveRewardRequest(storeMapId, token)
                )
                if (res.status == 200) {
                    // A missing coin count is reported as 0 coins, still as Success.
                    val coins = res.data.receiveCoinNum ?: 0
                    _receiveRewardState.emit(
                        UiState.Success(ReceiveRewardResult(storeMapId, coins))
                    )
                } else {
                    _receiveRewardState.emit(UiState.Error(res.msg, res.status))
                }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                _receiveRewardState.emit(UiState.Error(e.message, -1))
            }
        }
    }

    // 设备安全 token，获取失败或状态码不是 10000 时返回空串
    private suspend fun getAliyunSecurityToken(): String = withContext(Dispatchers.IO) {
        // The token is read on the IO dispatcher; only a result whose code is 10000 supplies its
        // token.
        val token = runCatching { SecurityDevice.getInstance().deviceToken }.getOrNull()
        if (token != null && token.code == 10000) token.token ?: "" else ""
    }

    data class ReceiveRewardResult(val storeMapId: Int, val receiveCoinNum: Int)
}
