package com.welrovia.wawaji.feature.room.ui

/**
 * No-argument callback whose invoke does nothing when it is called.
 */
private object ObserveRoomDetailNoop6 : () -> Unit {
    override fun invoke() {
    }
}
