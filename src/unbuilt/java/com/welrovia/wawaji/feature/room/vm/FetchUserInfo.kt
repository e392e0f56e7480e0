package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.ext.handleRequest
import com.welrovia.wawaji.shared.repository.DataRepository
import kotlin.coroutines.cancellation.CancellationException

/**
 * 获取用户最新信息
 */
internal suspend fun RoomViewModel.fetchUserInfo(login: Boolean) {
    try {
        val response = DataRepository.getUserInfo(login)

        handleRequest(
            response,
            {
                _userInfo.value = it.data
            },
            { error ->
                _errorMsg.value = error.msg ?: "获取用户信息失败"
                true
            }
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Any other exception from the request or either callback ends up here, and a null message falls
        // back to fixed text.
        _errorMsg.value = e.message ?: "网络异常"
        e.printStackTrace()
    }
}
