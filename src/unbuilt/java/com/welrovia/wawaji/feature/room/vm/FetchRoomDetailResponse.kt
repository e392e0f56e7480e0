/*
 * Wraps the repository room-detail call in a private suspend function that passes the request map
 * through unchanged.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.data.bean.RoomDetail
import com.welrovia.wawaji.shared.repository.DataRepository

private suspend fun fetchRoomDetailResponse(
    requestMap: Map<String, String>
): ApiResponse<RoomDetail> = DataRepository.getRoomDetail(requestMap)
