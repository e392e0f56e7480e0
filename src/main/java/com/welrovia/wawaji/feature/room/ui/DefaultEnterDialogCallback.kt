/*
 * Deferred call to showDefaultEnterDialog with the room type captured when the callback was built.
 */
package com.welrovia.wawaji.feature.room.ui

internal class DefaultEnterDialogCallback(
    private val activity: RoomActivity,
    private val roomType: Int
) : () -> Unit {
    override operator fun invoke() {
        activity.showDefaultEnterDialog(roomType)
    }
}
