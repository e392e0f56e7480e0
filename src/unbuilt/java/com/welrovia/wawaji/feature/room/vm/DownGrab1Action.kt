/*
 * Wraps a down-grab request. Each invoke sends the constructor map to the repository's downGrab
 * and returns its response.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.repository.DataRepository

internal class DownGrab1Action(
    private val requestMap: Map<String, String>
) {
    suspend operator fun invoke(): ApiResponse<Any> {
        return DataRepository.downGrab(requestMap)
    }
}
