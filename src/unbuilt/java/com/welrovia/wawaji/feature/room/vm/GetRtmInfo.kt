/*
 * Private suspend helper that fetches the room's RTM info from the repository by its string room
 * ID.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.data.bean.RtmInfoResponse
import com.welrovia.wawaji.shared.repository.DataRepository

private suspend fun getRtmInfo(roomId: String): ApiResponse<RtmInfoResponse> =
    DataRepository.getRtmInfo(roomId)
