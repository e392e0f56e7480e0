package com.welrovia.wawaji.feature.pk.ui

// Game4RoomActivity

/**
 * Empty callback used by fetchApi; nothing is done when it fires.
 */
internal val fetchApiCallback: () -> Unit = {}
