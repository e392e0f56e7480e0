/*
 * Forwards the caller's position request map unchanged to the repository and returns the response
 * carrying the scratch-card result.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.data.bean.ScratchCardResult
import com.welrovia.wawaji.shared.repository.DataRepository

suspend fun selectPosition(requestMap: Map<String, String>): ApiResponse<ScratchCardResult> =
    DataRepository.selectPosition(requestMap)
