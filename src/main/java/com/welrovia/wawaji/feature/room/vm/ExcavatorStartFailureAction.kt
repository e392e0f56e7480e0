/*
 * Handles a failed excavator start request. It picks the error text to post and then clears the
 * start-game loading flag.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.data.bean.BillInfo

internal class ExcavatorStartFailureAction(
    private val viewModel: RoomViewModel
) {
    suspend operator fun invoke(response: ApiResponse<BillInfo>): Boolean {
        // The fallback is computed here, but only the else branch uses it.
        val errorMsg = response.msg ?: "开始游戏失败"
        // Statuses 6001 and 6004 are passed on as their code instead of the message
        when (response.status) {
            6001 -> viewModel._errorMsg.value = "6001"
            6004 -> viewModel._errorMsg.value = "6004"
            else -> viewModel._errorMsg.value = errorMsg
        }
        viewModel._isStartGameLoading.value = false
        // Returns true for every status.
        return true
    }
}
