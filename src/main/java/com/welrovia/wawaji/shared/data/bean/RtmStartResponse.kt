/*
 * Holds a single id that defaults to 0 when not supplied.
 */
package com.welrovia.wawaji.shared.data.bean

data class RtmStartResponse(val id: Long = 0)
