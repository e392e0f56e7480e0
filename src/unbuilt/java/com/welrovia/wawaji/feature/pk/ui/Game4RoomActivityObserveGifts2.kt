package com.welrovia.wawaji.feature.pk.ui

// Game4RoomActivity

/**
 * Empty callback used by observeGifts; nothing is done when it fires.
 */
internal val observeGiftsCallback: () -> Unit = {}
