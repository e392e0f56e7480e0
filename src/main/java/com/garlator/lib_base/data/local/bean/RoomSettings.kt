/*
 * Holds one room's sound, voice and joystick preferences as a single immutable value.
 */
package com.garlator.lib_base.data.local.bean

/**
 * Defaults turn background music off and everything else on; update by copying.
 */
data class RoomSettings(
    val backgroundMusicEnabled: Boolean = false,
    val gameSoundEnabled: Boolean = true,
    val linkMicVoiceEnabled: Boolean = true,
    val isJoystickMode: Boolean = true,
    val isLeftJoystick: Boolean = true
)
