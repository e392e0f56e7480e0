/*
 * Submits protocol acceptance with roomId sent as linkId and the caller's type instead of a fixed
 * one.
 */
package com.welrovia.wawaji.feature.room.vm

import com.welrovia.wawaji.shared.repository.DataRepository

suspend fun RoomViewModel.submitProtocol(roomId: String, type: String) {
    val request = mapOf(
        "linkId" to roomId,
        "type" to type
    )
    DataRepository.protocolAccepted(request)
}
