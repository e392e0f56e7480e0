/*
 * Once a start-game request succeeds, publishes its bill data and turns the start-game loading
 * flag off.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.data.bean.BillInfo

internal fun RoomViewModel.handleStartGameSuccess(response: ApiResponse<BillInfo>) {
    _gameStartSuccess.value = response.data
    _isStartGameLoading.value = false
}
