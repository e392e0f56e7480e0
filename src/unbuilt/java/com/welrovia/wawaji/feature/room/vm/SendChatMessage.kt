/*
 * Sends the chat request map unchanged through the repository's sendMsg call and returns its
 * untyped response.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.shared.repository.DataRepository

suspend fun sendChatMessage(requestMap: Map<String, String>): ApiResponse<Any> =
    DataRepository.sendMsg(requestMap)
