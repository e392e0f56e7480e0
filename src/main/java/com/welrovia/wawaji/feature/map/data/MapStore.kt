/*
 * Holds one store's listing and map data, with coordinates that may be absent.
 */
package com.welrovia.wawaji.feature.map.data

data class MapStore(
    val id: Int,
    val name: String,
    val address: String,
    val province: String,
    val city: String,
    val district: String,
    val latitude: Double?,
    val longitude: Double?,
    val type: MapStoreType?,
    val rating: Double,
    val clockInNum: Int,
    val logoUrl: String,
) {
    /**
     * True only when both coordinates are present; a store with just one counts as unlocated.
     */
    val hasValidLocation: Boolean
        get() = latitude != null && longitude != null
}
