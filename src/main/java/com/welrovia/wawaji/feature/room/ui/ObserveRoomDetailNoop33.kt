package com.welrovia.wawaji.feature.room.ui

/**
 * No-argument callback whose invoke does nothing when it is called.
 */
private object ObserveRoomDetailNoop33 : () -> Unit {
    override fun invoke() {
    }
}
