/*
 * Applies choices from the room settings sheet to the PK room: music toggles go to the music
 * controller, and joystick choices go to the option panel. Each callback logs the new value before
 * forwarding it, and none of them keeps any state of its own.
 */
package com.welrovia.wawaji.feature.pk.listener

import android.util.Log
import com.welrovia.wawaji.feature.pk.manager.PkMusicController
import com.welrovia.wawaji.feature.pk.ui.widget.OptionPanelView
import com.welrovia.wawaji.feature.room.ui.dialog.RoomSettingBottomSheet
import com.welrovia.wawaji.platform.rtc.IRtcPlayer

/**
 * PK房设置监听器
 */
class PkSettingsListener(
    private val musicController: PkMusicController,
    private val rtcPlayer: IRtcPlayer,
    private val optionPanel: OptionPanelView
) : RoomSettingBottomSheet.OnSettingChangeListener {
    companion object {
        private const val TAG = "PkSettingsListener"
    }

    /**
     * The flag chooses between starting and stopping background music; nothing is stored here.
     */
    override fun onBackgroundMusicChanged(enabled: Boolean) {
        Log.d(TAG, "背景音乐设置: $enabled")
        if (enabled) {
            musicController.startBackgroundMusic()
        } else {
            musicController.stopBackgroundMusic()
        }
    }

    override fun onGameSoundChanged(enabled: Boolean) {
        Log.d(TAG, "游戏音效设置: $enabled")
        // Sound effects are muted by volume rather than stopped: enabled maps to full volume 1f,
        // and disabled maps to 0f.
        musicController.setGameSoundVolume(if (enabled) 1f else 0f)
    }

    override fun onLinkMicVoiceChanged(enabled: Boolean) {
    }

    override fun onJoystickModeChanged(isJoystickMode: Boolean) {
        Log.d(TAG, "摇杆模式设置: ${if (isJoystickMode) "摇杆模式" else "四键模式"}")
        optionPanel.setJoystickMode(isJoystickMode)
    }

    /**
     * 摇杆位置变更回调（左摇杆或右摇杆）
     */
    override fun onJoystickPositionChanged(isLeftJoystick: Boolean) {
        Log.d(TAG, "摇杆位置设置: ${if (isLeftJoystick) "左摇杆" else "右摇杆"}")
        optionPanel.setJoystickPosition(isLeftJoystick)
    }
}
