/*
 * Stores app flags, the local SPA version, the device id, room settings and map state as key-value
 * entries in the default MMKV instance. Getters return a default or null when a key was never
 * written, so they can be read before anything is saved. Map entries that depend on a store type
 * append that int to a key prefix, so different types never overwrite each other. Room settings
 * are saved as Gson JSON and read back through a fallback to a fresh RoomSettings.
 */
package com.garlator.lib_base.data.local

import android.annotation.SuppressLint
import android.provider.Settings
import com.garlator.lib_base.BaseApp
import com.garlator.lib_base.data.config.AppConfig
import com.garlator.lib_base.data.local.bean.RoomSettings
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

object CacheManager {
    private const val KEY_AGREEMENT_ACCEPTED = "agreement_accepted"
    private const val KEY_SPA_VERSION = "spa_version"
    private const val KEY_INDEX_PARAMS = "index_params"
    private const val KEY_ANDROID_ID = "android_id"
    private const val KEY_OAID = "oaid"
    private const val KEY_GAME_AGREEMENT_ACCEPTED = "game_agreement_accepted"
    private const val KEY_EXCAVATOR_GUIDE_SHOWN = "excavator_guide_shown"
    private const val KEY_ROOM_GUIDE_SHOWN = "room_guide_shown"
    private const val KEY_ROOM_SETTINGS = "room_settings"
    private const val KEY_MAP_STORE_LIST = "map_store_list_"
    private const val KEY_MAP_CLOCK_IN_STAT = "map_clock_in_stat_"
    private const val KEY_MAP_LATITUDE = "map_latitude"
    private const val KEY_MAP_LONGITUDE = "map_longitude"
    private const val KEY_MAP_FILTER_ZOOM = "map_filter_zoom_"
    private const val KEY_MAP_SELECTED_STORE_TYPE = "map_selected_store_type"

    /**
     * Lazy, so MMKV is opened on the first read or write, which needs MMKV to have been
     * initialized before then.
     */
    private val mmkv: MMKV by lazy { MMKV.defaultMMKV() }
    private val gson = Gson()

    /** 地图上次定位的位置 */
    data class MapLocation(val latitude: Double, val longitude: Double)

    /**
     * Returns AppConfig.INITIAL_SPA_VERSION until saveLocalVersion has stored a value.
     */
    fun getLocalVersion(): Int {
        return mmkv.decodeInt(KEY_SPA_VERSION, AppConfig.INITIAL_SPA_VERSION)
    }

    fun saveLocalVersion(version: Int) {
        mmkv.encode(KEY_SPA_VERSION, version)
    }

    fun isAgreementAccepted(): Boolean {
        return mmkv.decodeBool(KEY_AGREEMENT_ACCEPTED, false)
    }

    fun setAgreementAccepted(accepted: Boolean) {
        mmkv.encode(KEY_AGREEMENT_ACCEPTED, accepted)
    }

    /** H5 首页的启动参数，如 "?key=value" */
    fun getIndexParams(): String = mmkv.decodeString(KEY_INDEX_PARAMS, "") ?: ""

    fun saveIndexParams(params: String) {
        mmkv.encode(KEY_INDEX_PARAMS, params)
    }

    /** 设备标识：系统 ANDROID_ID，首次读取后保存 */
    @SuppressLint("HardwareIds")
    fun getAndroidId(): String {
        // A saved empty string counts as missing, so the lookup falls through to the system value
        // again.
        mmkv.decodeString(KEY_ANDROID_ID, null)?.takeIf { it.isNotEmpty() }?.let { return it }
        val id = Settings.Secure.getString(BaseApp.appContext.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        // An empty id is not saved, so later calls keep retrying the system lookup instead of
        // returning a cached blank.
        if (id.isNotEmpty()) mmkv.encode(KEY_ANDROID_ID, id)
        return id
    }

    /**
     * MMKV may return null, which is mapped to an empty string so callers get a non-null value.
     */
    fun getOaid(): String = mmkv.decodeString(KEY_OAID, "") ?: ""

    val isGameAgreementAccepted: Boolean
        get() = mmkv.decodeBool(KEY_GAME_AGREEMENT_ACCEPTED, false)

    /**
     * One-way flag: the setter can only store true.
     */
    fun setGameAgreementAccepted() {
        mmkv.encode(KEY_GAME_AGREEMENT_ACCEPTED, true)
    }

    val isExcavatorGuideShown: Boolean
        get() = mmkv.decodeBool(KEY_EXCAVATOR_GUIDE_SHOWN, false)

    fun setExcavatorGuideShown() {
        mmkv.encode(KEY_EXCAVATOR_GUIDE_SHOWN, true)
    }

    /**
     * Like the other guide flags, false until setRoomGuideShown is called.
     */
    fun isRoomGuideShown(): Boolean = mmkv.decodeBool(KEY_ROOM_GUIDE_SHOWN, false)

    fun setRoomGuideShown() {
        mmkv.encode(KEY_ROOM_GUIDE_SHOWN, true)
    }

    fun getRoomSettings(): RoomSettings {
        // A missing key gives default settings without parsing.
        val json = mmkv.decodeString(KEY_ROOM_SETTINGS, null) ?: return RoomSettings()
        // Malformed JSON is caught by runCatching, and a null result from fromJson also falls back
        // to defaults.
        return runCatching { gson.fromJson(json, RoomSettings::class.java) }.getOrNull() ?: RoomSettings()
    }

    fun saveRoomSettings(settings: RoomSettings) {
        mmkv.encode(KEY_ROOM_SETTINGS, gson.toJson(settings))
    }

    /**
     * The key is the prefix plus the type, so type 2 reads "map_store_list_2". Returns null if
     * that type was never saved.
     */
    fun getCachedMapStoreList(storeType: Int): String? = mmkv.decodeString(KEY_MAP_STORE_LIST + storeType, null)

    fun saveMapStoreList(storeType: Int, json: String) {
        mmkv.encode(KEY_MAP_STORE_LIST + storeType, json)
    }

    fun getCachedMapClockInStat(storeType: Int): String? = mmkv.decodeString(KEY_MAP_CLOCK_IN_STAT + storeType, null)

    fun saveMapClockInStat(storeType: Int, json: String) {
        mmkv.encode(KEY_MAP_CLOCK_IN_STAT + storeType, json)
    }

    fun getCachedMapLocation(): MapLocation? {
        // Only latitude is checked; saveMapLocation writes both keys together, so longitude is
        // expected to be present as well.
        if (!mmkv.containsKey(KEY_MAP_LATITUDE)) return null
        return MapLocation(mmkv.decodeDouble(KEY_MAP_LATITUDE, 0.0), mmkv.decodeDouble(KEY_MAP_LONGITUDE, 0.0))
    }

    /**
     * The two coordinates are separate entries, written latitude first.
     */
    fun saveMapLocation(latitude: Double, longitude: Double) {
        mmkv.encode(KEY_MAP_LATITUDE, latitude)
        mmkv.encode(KEY_MAP_LONGITUDE, longitude)
    }

    /**
     * The containsKey check separates a zoom that was never saved (null) from a saved 0f.
     */
    fun getCachedMapFilterZoom(storeType: Int): Float? =
        if (mmkv.containsKey(KEY_MAP_FILTER_ZOOM + storeType)) mmkv.decodeFloat(KEY_MAP_FILTER_ZOOM + storeType, 0f) else null

    fun saveMapFilterZoom(storeType: Int, zoom: Float) {
        mmkv.encode(KEY_MAP_FILTER_ZOOM + storeType, zoom)
    }

    /**
     * A saved store type 0 is returned as 0, while a missing key gives null.
     */
    fun getMapSelectedStoreType(): Int? =
        if (mmkv.containsKey(KEY_MAP_SELECTED_STORE_TYPE)) mmkv.decodeInt(KEY_MAP_SELECTED_STORE_TYPE, 0) else null

    fun saveMapSelectedStoreType(storeType: Int) {
        mmkv.encode(KEY_MAP_SELECTED_STORE_TYPE, storeType)
    }
}
