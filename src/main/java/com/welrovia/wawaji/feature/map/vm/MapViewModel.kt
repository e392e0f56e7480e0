/*
 * Loads map store lists per store type, converts the raw responses into map stores, and publishes
 * them through state flows for the map screen, along with the map tip text. Each store-type load
 * reads the on-device cache first and shows it at once. It then fetches from the network, caches
 * the new list, and republishes only when the JSON differs from what was cached. The all-types
 * list doubles as a shared fallback: category loads and lookups by store id filter it when their
 * own data has no usable store. Selection, panel contents and single-store updates are kept in
 * memory and rewritten in place by id.
 */
package com.welrovia.wawaji.feature.map.vm

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.garlator.lib_base.base.BaseViewModel
import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.data.local.CacheManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welrovia.wawaji.feature.map.data.MapStore
import com.welrovia.wawaji.feature.map.data.MapStoreType
import com.welrovia.wawaji.shared.data.bean.StoreMapResponse
import com.welrovia.wawaji.shared.data.bean.StoreMapTipResponse
import com.welrovia.wawaji.shared.repository.DataRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MapViewModel : BaseViewModel() {
    private val gson = Gson()
    /**
     * Reflection type token so Gson can deserialize the generic list of responses despite erasure.
     */
    private val mapStoreListType = object : TypeToken<List<StoreMapResponse>>() {}.type

    /**
     * Result of a lookup by id; store is null when neither the cache nor the network has a usable
     * store with that id.
     */
    data class StoreDetailLookupResult(
        val storeId: Int,
        val store: MapStore?,
    )

    /**
     * Load status of the current store-type request, while stores holds the latest list that was
     * successfully resolved.
     */
    private val _storeMapState = MutableStateFlow<UiState<List<MapStore>>>(UiState.Idle)
    val storeMapState: StateFlow<UiState<List<MapStore>>> = _storeMapState.asStateFlow()

    private val _storeMapTipsState = MutableStateFlow<UiState<StoreMapTipResponse>>(UiState.Idle)
    val storeMapTipsState: StateFlow<UiState<StoreMapTipResponse>> = _storeMapTipsState.asStateFlow()

    private val _stores = MutableStateFlow<List<MapStore>>(emptyList())
    val stores: StateFlow<List<MapStore>> = _stores.asStateFlow()

    private val _selectedStore = MutableStateFlow<MapStore?>(null)
    val selectedStore: StateFlow<MapStore?> = _selectedStore.asStateFlow()

    private val _panelStores = MutableStateFlow<List<MapStore>>(emptyList())
    val panelStores: StateFlow<List<MapStore>> = _panelStores.asStateFlow()

    /**
     * Has no replay, so a result emitted while nothing is collecting is lost; the one extra buffer
     * slot lets tryEmit succeed without suspending.
     */
    private val _storeDetailLookup = MutableSharedFlow<StoreDetailLookupResult>(extraBufferCapacity = 1)
    val storeDetailLookup: SharedFlow<StoreDetailLookupResult> = _storeDetailLookup.asSharedFlow()

    /**
     * Store ids with a lookup coroutine in flight, so repeated taps on the same id start only one
     * request.
     */
    private val pendingStoreDetailLookups = mutableSetOf<Int>()

    /**
     * Holds the running store-map job so a new call cancels the old one, and a late stale response
     * cannot overwrite newer state.
     */
    private var storeMapRequest: Job? = null

    private var storeMapTipsRequest: Job? = null

    /**
     * Cancels any earlier tip request, then publishes Loading followed by Success or Error based
     * on the response status.
     */
    fun loadStoreMapTips() {
        storeMapTipsRequest?.cancel()
        _storeMapTipsState.value = UiState.Loading
        storeMapTipsRequest = viewModelScope.launch {
            try {
                val response = DataRepository.getStoreMapTips()
                _storeMapTipsState.value = if (response.status == SUCCESS_STATUS) {
                    UiState.Success(response.data)
                } else {
                    UiState.Error(response.msg, response.status)
                }
            } catch (e: Throwable) {
                // Cancellation is rethrown so that a cancelled job ends quietly instead of
                // reporting an error.
                if (e is CancellationException) throw e
                Log.e(TAG, "获取地图说明文案失败", e)
                _storeMapTipsState.value = UiState.Error(e.message, -1)
            }
        }
    }

    /**
     * Cache-first load: a usable cache is shown as Success right away, and a network failure then
     * leaves that cached Success in place instead of showing an Error.
     */
    fun loadStoreMap(storeType: Int = ALL_STORE_TYPE) {
        storeMapRequest?.cancel()
        _storeMapState.value = UiState.Loading
        storeMapRequest = viewModelScope.launch {
            // Cache reading and parsing run off the main thread; an unreadable cache turns into an
            // empty list instead of throwing.
            val cachedData = withContext(Dispatchers.Default) {
                val cachedItems = CacheManager.getCachedMapStoreList(storeType)
                    ?.let { json -> runCatching { gson.fromJson<List<StoreMapResponse>>(json, mapStoreListType) }.getOrNull() }
                    .orEmpty()
                // For a single category whose own cache has no store with a valid location, the
                // all-types cache is filtered instead. For example, with type 2 and an unusable
                // type-2 cache, an all-types cache of five stores of which two have storeType 2
                // yields those two.
                val cacheItems = if (storeType != ALL_STORE_TYPE && !hasValidMapStore(cachedItems)) {
                    filterByStoreType(cachedAllStoreItems(), storeType)
                } else {
                    cachedItems
                }
                // An empty list counts as no cache, so cachedData stays null and errors can still
                // surface.
                cacheItems.takeIf { it.isNotEmpty() }?.let {
                    CachedStoreMapData(gson.toJson(it), it.toMapStores())
                }
            }
            if (cachedData != null) {
                _stores.value = cachedData.stores
                _storeMapState.value = UiState.Success(cachedData.stores)
            }

            try {
                val response = DataRepository.getStoreMapList(storeType = storeType)
                // A non-success status shows Error only when nothing was shown from the cache;
                // otherwise the cached list remains.
                if (response.status != SUCCESS_STATUS) {
                    if (cachedData == null) {
                        _storeMapState.value = UiState.Error(response.msg, response.status)
                    }
                    return@launch
                }
                // A category response with no located store is replaced by filtering the all-types
                // list; if that also comes back empty, the original response is kept.
                val freshItems = if (storeType == ALL_STORE_TYPE || hasValidMapStore(response.data)) {
                    response.data
                } else {
                    loadAllStoreItemsForCategory(storeType).ifEmpty { response.data }
                }
                val freshData = withContext(Dispatchers.Default) {
                    val freshJson = gson.toJson(freshItems)
                    CacheManager.saveMapStoreList(storeType, freshJson)
                    CachedStoreMapData(freshJson, freshItems.toMapStores())
                }
                // Comparing the serialized lists skips a redundant emission when the network
                // matches the cache. With no cache, cachedData?.json is null, so even a "[]"
                // response is published as Success with an empty list.
                if (freshData.json != cachedData?.json) {
                    _stores.value = freshData.stores
                    _storeMapState.value = UiState.Success(freshData.stores)
                }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                Log.e(TAG, "获取地图门店失败", e)
                if (cachedData == null) {
                    _storeMapState.value = UiState.Error(e.message, -1)
                }
            }
        }
    }

    /**
     * Parses the all-types cache, returning an empty list when it is absent or cannot be parsed.
     */
    private fun cachedAllStoreItems(): List<StoreMapResponse> =
        CacheManager.getCachedMapStoreList(ALL_STORE_TYPE)
            ?.let { json -> runCatching { gson.fromJson<List<StoreMapResponse>>(json, mapStoreListType) }.getOrNull() }
            .orEmpty()

    /**
     * Uses the all-types cache when it has stores of this type; otherwise fetches all types,
     * refreshes that cache, and filters. A failed status gives an empty list, and thrown errors
     * reach the caller's catch.
     */
    private suspend fun loadAllStoreItemsForCategory(storeType: Int): List<StoreMapResponse> {
        val cachedItems = filterByStoreType(cachedAllStoreItems(), storeType)
        if (cachedItems.isNotEmpty()) {
            return cachedItems
        }

        val response = DataRepository.getStoreMapList(storeType = ALL_STORE_TYPE)
        if (response.status != SUCCESS_STATUS) {
            return emptyList()
        }
        withContext(Dispatchers.Default) {
            CacheManager.saveMapStoreList(ALL_STORE_TYPE, gson.toJson(response.data))
        }
        return filterByStoreType(response.data, storeType)
    }

    private fun filterByStoreType(
        list: List<StoreMapResponse>,
        storeType: Int,
    ): List<StoreMapResponse> {
        return list.filter { it.storeType == storeType }
    }

    /**
     * True when at least one response converts to a store whose hasValidLocation is true;
     * responses without an id never count.
     */
    private fun hasValidMapStore(list: List<StoreMapResponse>): Boolean =
        list.any { it.toMapStore()?.hasValidLocation == true }

    private fun List<StoreMapResponse>.toMapStores(): List<MapStore> =
        mapNotNull { it.toMapStore() }

    fun selectPanelStores(stores: List<MapStore>) {
        _panelStores.value = stores
    }

    fun selectStore(store: MapStore?) {
        _selectedStore.value = store
    }

    /**
     * Answers first from the in-memory list, then from the all-types cache, and last from an
     * all-types network fetch, emitting exactly one result per lookup that is started.
     */
    fun findStoreForDetail(storeId: Int) {
        val cachedStore = _stores.value.firstOrNull { it.id == storeId }
        if (cachedStore != null) {
            _storeDetailLookup.tryEmit(
                StoreDetailLookupResult(
                    storeId = storeId,
                    store = cachedStore,
                )
            )
            return
        }
        // add returns false if the id is already pending, so a duplicate call returns here without
        // emitting anything.
        if (!pendingStoreDetailLookups.add(storeId)) return

        viewModelScope.launch {
            try {
                val cachedStoreFromAll = withContext(Dispatchers.Default) {
                    val allItems = CacheManager.getCachedMapStoreList(ALL_STORE_TYPE)
                        ?.let { json -> runCatching { gson.fromJson<List<StoreMapResponse>>(json, mapStoreListType) }.getOrNull() }
                        .orEmpty()
                    allItems.firstOrNull { it.id == storeId }?.toMapStore()
                }
                // The network is tried only when the cache has no match, and the fresh all-types
                // list is saved before it is searched.
                val resolvedStore = cachedStoreFromAll ?: run {
                    val response = DataRepository.getStoreMapList(storeType = ALL_STORE_TYPE)
                    if (response.status != SUCCESS_STATUS) {
                        null
                    } else {
                        withContext(Dispatchers.Default) {
                            CacheManager.saveMapStoreList(ALL_STORE_TYPE, gson.toJson(response.data))
                            response.data.firstOrNull { it.id == storeId }?.toMapStore()
                        }
                    }
                }
                // emit suspends rather than drops when the buffer is full, so a result that
                // reaches the flow is not lost to buffer pressure.
                _storeDetailLookup.emit(
                    StoreDetailLookupResult(
                        storeId = storeId,
                        store = resolvedStore,
                    )
                )
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                Log.e(TAG, "按 id 查询地图门店失败：$storeId", e)
                _storeDetailLookup.emit(StoreDetailLookupResult(storeId = storeId, store = null))
            } finally {
                // Runs on success, failure and cancellation alike, so the same id can be looked up
                // again afterwards.
                pendingStoreDetailLookups.remove(storeId)
            }
        }
    }

    /**
     * Replaces the matching store by id in the full list, the panel list and the selection; it
     * returns null and changes nothing when the response has no id.
     */
    fun updateStoreInfo(storeInfo: StoreMapResponse): MapStore? {
        val updatedStore = storeInfo.toMapStore() ?: return null
        _stores.update { stores ->
            stores.replaceStore(updatedStore)
        }
        _panelStores.update { stores ->
            stores.replaceStore(updatedStore)
        }
        _selectedStore.update { current ->
            if (current?.id == updatedStore.id) updatedStore else current
        }
        // Republishes Success from the updated list whatever the previous load state was.
        _storeMapState.value = UiState.Success(_stores.value)
        return updatedStore
    }

    private fun List<MapStore>.replaceStore(updatedStore: MapStore): List<MapStore> =
        map { existing ->
            if (existing.id == updatedStore.id) updatedStore else existing
        }

    /**
     * Keeps a store even when its coordinates are invalid; only a missing id drops it. For
     * example, lat "95" is outside -90..90 and becomes null, while the store is still built with a
     * null latitude.
     */
    private fun StoreMapResponse.toMapStore(): MapStore? {
        val storeId = id ?: run {
            Log.w(TAG, "忽略缺少 id 的地图门店")
            return null
        }
        // Out-of-range or unparsable coordinates are treated as missing
        val latitude = lat?.toDoubleOrNull()?.takeIf { it in -90.0..90.0 }
        val longitude = lng?.toDoubleOrNull()?.takeIf { it in -180.0..180.0 }
        // Only logs here; the null coordinates are passed on to MapStore unchanged.
        if (latitude == null || longitude == null) {
            Log.w(TAG, "门店 $storeId 坐标无效，跳过地图绘制：lat=$lat, lng=$lng")
        }
        return MapStore(
            storeId,
            storeName.orEmpty().ifBlank { "未知门店" },
            address.orEmpty(),
            provinceName.orEmpty(),
            cityName.orEmpty(),
            areaName.orEmpty(),
            latitude,
            longitude,
            when (storeType) {
                // Store type codes 1 to 3 map to categories, and any other value, including null,
                // gives a null type.
                1 -> MapStoreType.PROFESSIONAL
                2 -> MapStoreType.ENTERTAINMENT
                3 -> MapStoreType.EXCHANGE
                else -> null
            },
            score?.toDouble() ?: 0.0,
            clockInNum ?: 0,
            storeLogo.orEmpty(),
        )
    }

    override fun start() {

    }

    /**
     * Pairs the serialized list with its converted stores, so the JSON can be compared with the
     * network result without parsing it again.
     */
    private data class CachedStoreMapData(
        val json: String,
        val stores: List<MapStore>,
    )

    private companion object {
        const val TAG = "MapViewModel"
        /**
         * Type 0 requests every store; it also names the shared cache entry that category loads
         * and id lookups fall back on.
         */
        const val ALL_STORE_TYPE = 0
        const val SUCCESS_STATUS = 200
    }
}
