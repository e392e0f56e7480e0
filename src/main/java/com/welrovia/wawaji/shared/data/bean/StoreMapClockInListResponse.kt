/*
 * Groups the clock-in entries with the store map info; either part may be null.
 */
package com.welrovia.wawaji.shared.data.bean

data class StoreMapClockInListResponse(
    val clockInList: List<StoreMapClockInDto>? = null,
    val storeMapInfo: StoreMapResponse? = null
)
