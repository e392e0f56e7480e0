/*
 * Groups clock-in counts with lists of StoreMapInfoDto stores already clocked in and still
 * waiting; every field may be null.
 */
package com.welrovia.wawaji.shared.data.bean

data class StoreMapClockInStatResponse(
    val clockInNum: Int? = null,
    val hadClockInStoreList: List<StoreMapInfoDto>? = null,
    val storeTotal: Int? = null,
    val waitClockInStoreList: List<StoreMapInfoDto>? = null,
    val hadWaitReceiveReward: Int? = null
)
