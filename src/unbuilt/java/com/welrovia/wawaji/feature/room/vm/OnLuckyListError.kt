/*
 * Handles a failed lucky-list response by publishing the server message, or a default text, to
 * _errorMsg and showing it as a centred toast.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.shared.data.bean.RoomRewardResponse

internal fun RoomViewModel.onLuckyListError(response: ApiResponse<List<RoomRewardResponse>>): Boolean {
    val errorMsg = response.msg ?: "获取欧皇榜失败"
    _errorMsg.value = errorMsg
    ToastUtil.showShortInCenter(application, errorMsg)
    return true
}
