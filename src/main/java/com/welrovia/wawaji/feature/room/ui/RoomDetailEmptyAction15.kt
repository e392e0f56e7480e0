/*
 * No-op callable, passed where an action is required but nothing should happen.
 */
package com.welrovia.wawaji.feature.room.ui

object RoomDetailEmptyAction15 : () -> Unit {
    override fun invoke() {
    }
}
