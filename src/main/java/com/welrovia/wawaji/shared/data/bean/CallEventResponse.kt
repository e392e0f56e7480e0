/*
 * Carries one optional message string, which defaults to null.
 */
package com.welrovia.wawaji.shared.data.bean

data class CallEventResponse(
    val msg: String? = null,
)
