/*
 * Runs the activity's limit check only for the PLAYER role; every other GameDialogStatusType value
 * is ignored.
 */
package com.welrovia.wawaji.feature.room.ui

import com.welrovia.wawaji.shared.data.bean.GameDialogStatusType

private class WheelPlayerLimitCheck(
    private val roleType: GameDialogStatusType,
    private val activity: RoomActivity
) : () -> Unit {
    override fun invoke() {
        if (roleType == GameDialogStatusType.PLAYER) {
            activity.checkLimit()
        }
    }
}
