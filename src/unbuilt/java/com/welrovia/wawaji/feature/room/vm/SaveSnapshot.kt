/*
 * Forwards the snapshot request map unchanged to the repository and returns its untyped response.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.repository.DataRepository

suspend fun saveSnapshot(requestMap: Map<String, String>): ApiResponse<Any> =
    DataRepository.saveSnapshot(requestMap)
