package com.welrovia.wawaji.feature.pk.ui

// Game4RoomActivity

/**
 * Empty callback used by observeChatResult; nothing is done when it fires.
 */
internal val observeChatResultCallback: () -> Unit = {}
