/*
 * Wraps the player RTM enable check for one room. Each invoke sends the stored room id and returns
 * the response.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.repository.DataRepository

internal class CheckPlayerRtmEnableAction(
    private val roomId: String
) {
    suspend operator fun invoke(): ApiResponse<Any> {
        return DataRepository.checkPlayerRtmEnable(roomId)
    }
}
