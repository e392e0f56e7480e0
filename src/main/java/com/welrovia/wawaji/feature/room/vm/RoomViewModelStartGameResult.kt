/*
 * Sets the room's error message from a failed start-game response and clears the start-game
 * loading flag; it always returns true.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.data.bean.BillInfo

fun RoomViewModel.handleStartGameResponse(response: ApiResponse<BillInfo>): Boolean {
    // Falls back to a fixed text when msg is null; only the else branch uses it.
    val errorMessage = response.msg ?: "开始游戏失败"

    // 状态码 6001/6004 直接作为消息传出，其余情况传出接口返回的消息
    when (response.status) {
        6004 -> {
            _errorMsg.value = "6004"
        }
        6001 -> {
            _errorMsg.value = "6001"
        }
        else -> {
            _errorMsg.value = errorMessage
        }
    }

    _isStartGameLoading.value = false
    return true
}
