/*
 * Passes the request map to the repository's startRtm and returns its response unchanged, leaving
 * status handling to the caller.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.data.bean.RtmStartResponse
import com.welrovia.wawaji.shared.repository.DataRepository

suspend fun RoomViewModel.startRtm(request: Map<String, String>): ApiResponse<RtmStartResponse> {
    val response = DataRepository.startRtm(request)
    return response
}
