/*
 * Forwards its map to the same repository downGrab call as DownGrab1Action. The two differ only by
 * class name.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.repository.DataRepository

internal class DownGrab2Action(
    private val requestMap: Map<String, String>
) {
    suspend operator fun invoke(): ApiResponse<Any> {
        return DataRepository.downGrab(requestMap)
    }
}
