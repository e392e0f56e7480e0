/*
 * Holds the nullable message returned for a store map clock-in.
 */
package com.welrovia.wawaji.shared.data.bean

data class StoreMapClockInResponse(
    val msg: String? = null
)
