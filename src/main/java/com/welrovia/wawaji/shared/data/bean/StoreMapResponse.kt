/*
 * Plain value holder for one store's fields, each nullable with a null default, with lat and lng
 * kept as strings.
 */
package com.welrovia.wawaji.shared.data.bean

data class StoreMapResponse(
    val address: String? = null,
    val areaName: String? = null,
    val cityName: String? = null,
    val clockInNum: Int? = null,
    val id: Int? = null,
    val lat: String? = null,
    val lng: String? = null,
    val provinceName: String? = null,
    val score: Double? = null,
    val storeLogo: String? = null,
    val storeName: String? = null,
    val storeType: Int? = null
)
