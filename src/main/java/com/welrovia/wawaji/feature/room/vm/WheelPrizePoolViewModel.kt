package com.welrovia.wawaji.feature.room.vm

import com.garlator.lib_base.base.BaseViewModel
import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.ext.request
import com.welrovia.wawaji.shared.data.bean.SpinnerProductResponse
import com.welrovia.wawaji.shared.repository.DataRepository
import kotlinx.coroutines.flow.MutableStateFlow

class WheelPrizePoolViewModel : BaseViewModel() {

    /**
     * Holds Idle until getSpinnerProduct is first called.
     */
    val spinnerProductLive = MutableStateFlow<UiState<SpinnerProductResponse>>(UiState.Idle)

    override fun start() {
    }

    fun getSpinnerProduct(roomId: String) {
        request(
            { DataRepository.getSpinnerProduct(roomId) },
            spinnerProductLive
        )
    }
}
