/*
 * Publishes the ranking payload with its rankList cut to at most three entries. A null rankList
 * stays null.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.data.bean.RoomTechnologyRankResponse

internal fun RoomViewModel.onTechnologyRankLoaded(response: ApiResponse<RoomTechnologyRankResponse>) {
    val payload = response.data
    _technologyRank.value = payload.copy(rankList = payload.rankList?.take(3))
}
