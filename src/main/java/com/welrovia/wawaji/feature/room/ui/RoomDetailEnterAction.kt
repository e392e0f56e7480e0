/*
 * Chooses which entry dialog the room activity shows, based on the DIY spinner flag in the room
 * detail.
 */
package com.welrovia.wawaji.feature.room.ui

import com.welrovia.wawaji.shared.data.bean.RoomDetail
import com.welrovia.wawaji.shared.data.bean.RoomDto

internal class RoomDetailEnterAction(
    private val roomDetail: RoomDetail,
    private val activity: RoomActivity,
    private val room: RoomDto
) : () -> Unit {
    override fun invoke() {
        // Only the exact value 1 leads to the spinner check; any other value, such as 0, falls
        // back to the default dialog, and both branches pass the separate room's roomType.
        if (roomDetail.roomDTO.isDiySpinner == 1) {
            activity.checkDiySpinnerPop(room.roomType)
        } else {
            activity.showDefaultEnterDialog(room.roomType)
        }
    }
}
