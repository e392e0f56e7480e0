/*
 * Handles a successful excavator start request. It publishes the returned bill info to the
 * start-success state and clears the start-game loading flag.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.data.bean.BillInfo

internal class ExcavatorStartSuccessAction(
    private val viewModel: RoomViewModel
) {
    suspend operator fun invoke(response: ApiResponse<BillInfo>) {
        viewModel._excavatorStartSuccess.value = response.data
        viewModel._isStartGameLoading.value = false
    }
}
