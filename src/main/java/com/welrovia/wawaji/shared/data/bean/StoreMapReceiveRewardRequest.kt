/*
 * Asks to claim a map store's reward; only storeMapId must be given.
 */
package com.welrovia.wawaji.shared.data.bean

data class StoreMapReceiveRewardRequest(
    val storeMapId: Int,
    val aliToken: String = ""
)
