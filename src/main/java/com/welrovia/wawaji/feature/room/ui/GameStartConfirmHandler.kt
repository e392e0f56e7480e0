package com.welrovia.wawaji.feature.room.ui

import com.welrovia.wawaji.shared.data.bean.Protocol

/**
 * 游戏开始确认处理
 */
class GameStartConfirmHandler(
    private val activity: ExcavatorRoomActivity,
    private val protocol: Protocol
) : (Boolean) -> Unit {

    override fun invoke(alsoSyncHsweb: Boolean) {
        // Marks the day tips as seen (dayStatus = 1) locally. This does nothing when roomDetail is
        // null.
        activity.roomDetail = activity.roomDetail?.copy(
            protocol = protocol.copy(dayStatus = 1)
        )
        // Sends "4" with hsweb sync, otherwise "2". Skipped without a roomId, but the game still
        // starts.
        activity.roomId?.let { roomId ->
            activity.mViewModel.submitProtocol(roomId, if (alsoSyncHsweb) "4" else "2")
        }
        activity.startGameFlow()
    }
}
