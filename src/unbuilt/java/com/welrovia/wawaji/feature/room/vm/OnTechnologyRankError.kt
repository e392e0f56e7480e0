/*
 * Handles a failed ranking response by publishing an empty ranking. The response itself is never
 * read.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.data.bean.RoomTechnologyRankResponse

internal fun RoomViewModel.onTechnologyRankError(response: ApiResponse<RoomTechnologyRankResponse>): Boolean {
    // 榜单失败时给空数据
    _technologyRank.value = RoomTechnologyRankResponse(emptyList(), null)
    return true
}
