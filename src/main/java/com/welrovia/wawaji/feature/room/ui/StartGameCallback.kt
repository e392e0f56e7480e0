/*
 * Invoked with an auto-play flag: it updates the stored protocol, submits it with code "4" for
 * auto play or "2" otherwise, then starts the game flow.
 */
package com.welrovia.wawaji.feature.room.ui

import com.welrovia.wawaji.shared.data.bean.Protocol

internal class StartGameCallback(
    private val activity: RoomActivity,
    private val protocol: Protocol
) : (Boolean) -> Unit {
    override fun invoke(isAutoPlay: Boolean) {
        // Keeps the first three protocol fields and sets the fourth to 1
        activity.roomDetail = activity.roomDetail?.copy(
            protocol = protocol.copy(protocol.component1(), protocol.component2(), protocol.component3(), 1)
        )
        // Submission is skipped when roomId is null, but the game flow still starts.
        activity.roomId?.let { activity.mViewModel.submitProtocol(it, if (isAutoPlay) "4" else "2") }
        activity.startGameFlow()
    }
}
