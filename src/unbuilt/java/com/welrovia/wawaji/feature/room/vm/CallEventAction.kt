/*
 * Wraps an event-call request. Each invoke passes the map given at construction to the repository
 * and returns the response as is.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.data.bean.CallEventResponse
import com.welrovia.wawaji.shared.repository.DataRepository

internal class CallEventAction (
    private val requestMap: Map<String, String>
) {
    suspend operator fun invoke(): ApiResponse<CallEventResponse> {
        return DataRepository.callEvent(requestMap)
    }
}
