/*
 * Sends the RTM switch as text under key "rtmEnable": true becomes "1" and false becomes "0".
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.repository.DataRepository

suspend fun rtmEnable(enabled: Boolean): ApiResponse<Any> =
    DataRepository.rtmEnable(mapOf("rtmEnable" to if (enabled) "1" else "0"))
