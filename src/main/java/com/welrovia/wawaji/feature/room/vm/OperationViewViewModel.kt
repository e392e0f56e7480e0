/*
 * Sends the enter and quit operation-view calls for a room through DataRepository, keyed by
 * roomId. Each call hands its block and its own state flow, which starts as Idle, to request so
 * the UI can observe that flow.
 */
package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.base.BaseViewModel
import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.ext.request
import com.welrovia.wawaji.feature.pk.model.OnlineUser
import com.welrovia.wawaji.shared.repository.DataRepository
import kotlinx.coroutines.flow.MutableStateFlow

class OperationViewViewModel : BaseViewModel() {
    /**
     * Receives the list of OnlineUser returned by the enter call.
     */
    val enterLive = MutableStateFlow<UiState<List<OnlineUser>>>(UiState.Idle)
    /**
     * The quit result's payload is untyped, so screens only react to the state change.
     */
    val quitLive = MutableStateFlow<UiState<Any?>>(UiState.Idle)

    override fun start() {

    }

    fun enterOperationView(roomId: Long) {
        request(
            block = {
                DataRepository.enterOperationView(
                    mapOf(
                        "roomId" to roomId
                    )
                )
            },
            state = enterLive
        )
    }

    fun quitOperationView(roomId: Long) {
        request(
            block = { DataRepository.quitOperationView(
                mapOf(
                    "roomId" to roomId
                )
            ) },
            state = quitLive
        )
    }
}
