/*
 * Handles a successful excavator end request. It publishes the response data to the end-success
 * state, then clears the same loading flag that the start actions also clear.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.data.bean.RoomExcavatorEndResponse

internal class ExcavatorEndSuccessAction(
    private val viewModel: RoomViewModel
) {
    suspend operator fun invoke(response: ApiResponse<RoomExcavatorEndResponse>) {
        viewModel._excavatorEndSuccess.value = response.data
        viewModel._isStartGameLoading.value = false
    }
}
