/*
 * Stores locally that the game agreement has been accepted, then asks the view model to submit the
 * protocol.
 */
package com.welrovia.wawaji.feature.room.ui

import com.garlator.lib_base.data.local.CacheManager

/**
 * 游戏协议接受处理
 */
class GameAgreementAcceptHandler(
    private val activity: ExcavatorRoomActivity
) : () -> Unit {

    override fun invoke() {
        CacheManager.setGameAgreementAccepted()
        activity.mViewModel.submitProtocol()
    }
}
