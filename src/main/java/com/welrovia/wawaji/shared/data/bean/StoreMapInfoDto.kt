/*
 * Describes one map store; all fields default to null, so partial data still builds.
 */
package com.welrovia.wawaji.shared.data.bean

data class StoreMapInfoDto(
    val cityInfo: String? = null,
    val id: Int? = null,
    val storeLogo: String? = null,
    val storeName: String? = null,
    val storeType: Int? = null,
    val hadWaitReceiveReward: Int? = null
)
