package com.welrovia.wawaji.feature.pk.ui

// Game4RoomActivity

/**
 * Empty callback used by initView; nothing is done when it fires.
 */
internal val initViewCallback: () -> Unit = {}
