/*
 * Callable whose invoke does nothing, used as an empty action.
 */
package com.welrovia.wawaji.feature.room.ui

object RoomDetailEmptyAction6 : () -> Unit {
    override fun invoke() {
    }
}
