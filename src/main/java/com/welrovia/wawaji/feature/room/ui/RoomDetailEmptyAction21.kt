/*
 * No-op callable: invoking it has no effect at all.
 */
package com.welrovia.wawaji.feature.room.ui

object RoomDetailEmptyAction21 : () -> Unit {
    override fun invoke() {
    }
}
