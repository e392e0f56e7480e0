/*
 * Wraps the catch-limit check for one room. Each invoke sends the stored room id and returns the
 * Boolean response.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.repository.DataRepository

internal class CatchLimitCheckAction(
    private val roomId: String
) {
    suspend operator fun invoke(): ApiResponse<Boolean> {
        return DataRepository.catchLimitCheck(roomId)
    }
}
