/*
 * Loads the room's top-three technique ranking into _technologyRank and routes the response to
 * onTechnologyRankLoaded or onTechnologyRankError.
 */
package com.welrovia.wawaji.feature.room.vm

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.garlator.lib_base.ext.handleRequest
import com.welrovia.wawaji.shared.data.bean.RoomTechnologyRankResponse
import com.welrovia.wawaji.shared.repository.DataRepository
import kotlinx.coroutines.launch

/**
 * 获取房间技巧榜前三。
 */
fun RoomViewModel.getTechnologyRankList(roomId: String) {
    viewModelScope.launch {
        try {
            // Asks for page 1 with size 3, and onTechnologyRankLoaded still trims the result to
            // three.
            val response = DataRepository.getTechnologyList(roomId, 1, 3)
            handleRequest(
                response,
                { onTechnologyRankLoaded(it) },
                { onTechnologyRankError(it) }
            )
        } catch (e: Exception) {
            // A thrown exception also publishes an empty ranking, as the error callback does, so
            // observers get a value on failure too.
            _technologyRank.value = RoomTechnologyRankResponse(emptyList(), null)
            Log.e("RoomViewModel", "getTechnologyRankList failed: ${e.message}")
        }
    }
}
