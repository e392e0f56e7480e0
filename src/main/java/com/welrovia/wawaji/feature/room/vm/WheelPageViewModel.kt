package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.base.BaseViewModel
import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.ext.request
import com.welrovia.wawaji.shared.repository.DataRepository
import kotlinx.coroutines.flow.MutableStateFlow

class WheelPageViewModel : BaseViewModel() {

    /**
     * Holds Idle until startSpinner is first called.
     */
    val startSpinnerState = MutableStateFlow<UiState<Any?>>(UiState.Idle)

    /**
     * Observed by the wheel page, but no save request is sent from here, so it stays Idle.
     */
    val saveSnapshotLive = MutableStateFlow<UiState<Any?>>(UiState.Idle)

    override fun start() {
    }

    /**
     * All values are sent as strings under their parameter names. A null encryptedResult is sent
     * as an empty string.
     */
    fun startSpinner(
        roomId: String,
        time: Int,
        power: Int,
        encryptedResult: String?,
        sign: String,
        timestamp: String
    ) {
        val requestBody = mapOf(
            "roomId" to roomId,
            "time" to time.toString(),
            "power" to power.toString(),
            "encryptedResult" to encryptedResult.orEmpty(),
            "sign" to sign,
            "timestamp" to timestamp
        )
        request({ DataRepository.startSpinner(requestBody) }, startSpinnerState)
    }
}
