/*
 * Forwards the caller's map unchanged to the repository's Zego token refresh, returning the
 * response that wraps a ZegoTokenResponse.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.data.bean.ZegoTokenResponse
import com.welrovia.wawaji.shared.repository.DataRepository

suspend fun refreshZegoToken(requestMap: Map<String, String>): ApiResponse<ZegoTokenResponse> =
    DataRepository.refreshZegoToken(requestMap)
