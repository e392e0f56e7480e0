/*
 * Handles a failed excavator end request. It posts the server message, or a fixed fallback text
 * when the message is null, as the room error, and clears the start-game loading flag.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.data.bean.RoomExcavatorEndResponse

internal class ExcavatorEndFailureAction(
    private val viewModel: RoomViewModel
) {
    suspend operator fun invoke(response: ApiResponse<RoomExcavatorEndResponse>): Boolean {
        viewModel._errorMsg.value = response.msg ?: "结束游戏失败"
        viewModel._isStartGameLoading.value = false
        // Returns true on every call.
        return true
    }
}
