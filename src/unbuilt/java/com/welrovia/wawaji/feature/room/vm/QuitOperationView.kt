/*
 * Asks the repository to quit the operation view, sending the room id under key "roomId".
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.repository.DataRepository

suspend fun quitOperationView(roomId: Long): ApiResponse<Any> =
    DataRepository.quitOperationView(mapOf("roomId" to roomId))
