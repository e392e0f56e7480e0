/*
 * After a half-second pause, shows the end-of-support tip as a centered toast, then binds and
 * shows the four-player result panel.
 */
package com.welrovia.wawaji.feature.pk.ui

import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.shared.data.bean.EndSupportToMeResponse
import com.welrovia.wawaji.shared.data.bean.PlayerDTO
import kotlinx.coroutines.delay

// Game4RoomActivity

internal suspend fun Game4RoomActivity.handleSupportEndAfterDelay(
        resp: EndSupportToMeResponse,
        players: List<PlayerDTO>
    ) {
        // The delay runs in the caller's coroutine, so cancelling that coroutine also skips the
        // toast and the panel.
        delay(500)

        // A null or empty tip produces no toast.
        resp.endTip?.takeIf { it.isNotEmpty() }?.let {
            ToastUtil.showLongInCenter(this@handleSupportEndAfterDelay, it)
        }
        val panel = getOrCreateResultPanel()
        // If continueGame has no value yet, the panel is bound as continuing, with the next button.
        panel.bindResult4(
            players = players,
            winStatus = resp.winStatus,
            outTickets = resp.outTickets,
            isEnd = mViewModel.continueGame.value ?: true,
        )
        panel.showPanel()
        mBinding.statePanel.bringToFront()
    }
