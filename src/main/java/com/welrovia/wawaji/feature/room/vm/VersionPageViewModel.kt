/*
 * Loads a room's reward cards one page at a time and exposes them as a UI state flow, with
 * getRewardCard passing the repository call and rewardCardLive to the shared request helper.
 */
package com.welrovia.wawaji.feature.room.vm

import android.app.Application

import com.garlator.lib_base.base.BaseViewModel
import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.ext.request
import com.welrovia.wawaji.shared.data.bean.RewardCardResponse
import com.welrovia.wawaji.shared.repository.DataRepository

import kotlinx.coroutines.flow.MutableStateFlow

class VersionPageViewModel(application: Application) : BaseViewModel() {

    private val _application: Application = application

    override fun start() {
    }

    /**
     * Holds UiState.Idle until getRewardCard is first called.
     */
    val rewardCardLive = MutableStateFlow<UiState<RewardCardResponse>>(UiState.Idle)

    fun getRewardCard(roomId: String, page: Int = 1) {
        request(
            { DataRepository.getRewardCard(roomId, page) },
            rewardCardLive,
        )
    }
}
