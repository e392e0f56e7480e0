package com.welrovia.wawaji.feature.pk.ui

// Game4RoomActivity

/**
 * Empty callback used by observeSupportResults; nothing is done when it fires.
 */
internal val observeSupportResultsCallback: () -> Unit = {}
