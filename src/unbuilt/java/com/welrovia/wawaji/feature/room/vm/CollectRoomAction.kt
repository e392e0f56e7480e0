/*
 * Wraps collecting a room. Each invoke sends the constructor map to the repository and returns the
 * response untouched.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.repository.DataRepository

internal class CollectRoomAction(
    private val requestMap: Map<String, Any>
) {
    suspend operator fun invoke(): ApiResponse<Any> {
        return DataRepository.collectRoom(requestMap)
    }
}
