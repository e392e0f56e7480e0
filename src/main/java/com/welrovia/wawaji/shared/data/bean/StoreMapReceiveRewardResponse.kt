/*
 * Holds the coin count from a claimed reward, null when not supplied.
 */
package com.welrovia.wawaji.shared.data.bean

data class StoreMapReceiveRewardResponse(
    val receiveCoinNum: Int? = null
)
