/*
 * Submits protocol acceptance with type fixed to "1" and no linkId.
 */
package com.welrovia.wawaji.feature.room.vm

import com.welrovia.wawaji.shared.repository.DataRepository

/**
 * 同意协议
 */
suspend fun RoomViewModel.submitProtocol() {
    val request = mapOf("type" to "1")
    DataRepository.protocolAccepted(request)
}
