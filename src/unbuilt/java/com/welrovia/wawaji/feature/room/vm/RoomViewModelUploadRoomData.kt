/*
 * Uploads an encrypted result with popup fragment type and product id, logging success and writing
 * failures or exceptions into the room's error message.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.ext.handleRequest
import com.welrovia.wawaji.shared.repository.DataRepository

suspend fun RoomViewModel.uploadRoomData(encryptedResult: String, popupFragmentType: Int, popupProductId: Int) {
    try {
        // Both ints go out as strings because the request is a String map.
        val request = mapOf(
            "encrypted_result" to encryptedResult,
            "popupFragmentType" to popupFragmentType.toString(),
            "popupProductId" to popupProductId.toString()
        )
        val response = DataRepository.uploadRoomData(request)

        handleRequest(response,
            onSuccess = {
                android.util.Log.d("handleRequest", "上传成功")
            },
            onError = { errorResponse ->
                _errorMsg.value = errorResponse.msg ?: "数据上传失败"
                true
            }
        )
    } catch (e: Exception) {
        // Exceptions thrown while sending or handling the request end here, with a fixed text when
        // the message is null.
        _errorMsg.value = e.message ?: "网络异常"
        e.printStackTrace()
    }
}
