/*
 * When invoked, marks the game agreement accepted in the cache, then calls the view model's
 * submitProtocol.
 */
package com.welrovia.wawaji.feature.room.ui

import com.garlator.lib_base.data.local.CacheManager

internal class AgreementAcceptedCallback(
    private val activity: RoomActivity
) : () -> Unit {
    override operator fun invoke() {
        CacheManager.setGameAgreementAccepted()
        activity.mViewModel.submitProtocol()
    }
}
