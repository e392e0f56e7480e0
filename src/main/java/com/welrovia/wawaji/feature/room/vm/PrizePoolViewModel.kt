/*
 * Serves one room's reward-card results as a state flow, filled by handing a repository call and
 * that flow to the base request helper.
 */
package com.welrovia.wawaji.feature.room.vm

import android.app.Application
import com.garlator.lib_base.base.BaseViewModel
import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.ext.request
import com.welrovia.wawaji.shared.data.bean.RewardCardResponse
import com.welrovia.wawaji.shared.repository.DataRepository
import kotlinx.coroutines.flow.MutableStateFlow

class PrizePoolViewModel(private val application: Application) : BaseViewModel() {

    /**
     * Holds UiState.Idle until getRewardCard is first called.
     */
    val rewardCardLive = MutableStateFlow<UiState<RewardCardResponse>>(UiState.Idle)

    /**
     * page defaults to 1 when omitted.
     */
    fun getRewardCard(roomId: String, page: Int = 1) {
        request(
            { DataRepository.getRewardCard(roomId, page) },
            rewardCardLive
        )
    }

    override fun start() {
    }
}
