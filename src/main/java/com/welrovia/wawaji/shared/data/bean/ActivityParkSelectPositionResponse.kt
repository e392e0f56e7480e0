/*
 * Holds the chosen position plus a parking count that may be null.
 */
package com.welrovia.wawaji.shared.data.bean

data class ActivityParkSelectPositionResponse(
    val selectPosition: Int,
    val parkingNum: Int?
)
