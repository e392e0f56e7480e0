/*
 * Applies each setting chosen in RoomSettingBottomSheet directly to RoomActivity: music on or off,
 * sound volume, anchor voice, joystick mode and joystick side. Each callback logs first, then
 * makes one activity call chosen by its Boolean. It keeps no state, so a repeated call simply
 * repeats that action.
 */
package com.welrovia.wawaji.ui

import android.util.Log
import com.garlator.lib_base.widgets.JoystickMode
import com.garlator.wanandroid.databinding.ActivityDeviceControlBinding
import com.welrovia.wawaji.ui.dialog.RoomSettingBottomSheet

/**
 * RoomActivity - 设置变化监听器
 */
class RoomSettingChangeListener(private val activity: RoomActivity) :
    RoomSettingBottomSheet.OnSettingChangeListener {

    override fun onBackgroundMusicChanged(enabled: Boolean) {
        Log.d("DeviceControlActivity", "背景音乐设置: $enabled")
        if (enabled) {
            activity.startBackgroundMusic()
        } else {
            activity.stopBackgroundMusic()
        }
    }

    override fun onGameSoundChanged(enabled: Boolean) {
        Log.d("DeviceControlActivity", "游戏音效设置: $enabled")
        // Sound is all or nothing, 1.0f when enabled and 0.0f when disabled, with no stored
        // earlier level to restore.
        if (enabled) {
            activity.backgroundMusicManager.setSoundVolume(1.0f)
        } else {
            activity.backgroundMusicManager.setSoundVolume(0.0f)
        }
    }

    override fun onAnchorVoiceChanged(enabled: Boolean) {
        Log.d("DeviceControlActivity", "主播声音设置: $enabled")
        // The RTC player receives the negation of enabled: false when the anchor voice is turned
        // on, true when it is turned off.
        if (enabled) {
            Log.d("DeviceControlActivity", "开启主播声音")
            activity.rtcPlayer.onAnchorVoiceChanged(false)
        } else {
            activity.rtcPlayer.onAnchorVoiceChanged(true)
            Log.d("DeviceControlActivity", "关闭主播声音")
        }
    }

    override fun onJoystickModeChanged(isJoystickMode: Boolean) {
        Log.d("DeviceControlActivity", "摇杆模式设置: ${if (isJoystickMode) "摇杆模式" else "四键模式"}")
        // mBinding must be an ActivityDeviceControlBinding; otherwise the cast in either branch
        // throws ClassCastException.
        if (isJoystickMode) {
            Log.d("DeviceControlActivity", "切换到摇杆模式")
            (activity.mBinding as ActivityDeviceControlBinding).joystickView.switchMode(JoystickMode.ANALOG)
        } else {
            Log.d("DeviceControlActivity", "切换到四键模式")
            (activity.mBinding as ActivityDeviceControlBinding).joystickView.switchMode(JoystickMode.FOUR_BUTTON)
        }
    }

    override fun onJoystickPositionChanged(isLeftJoystick: Boolean) {
        Log.d("DeviceControlActivity", "摇杆位置设置: ${if (isLeftJoystick) "左摇杆" else "右摇杆"}")
        // switchJoystickPosition receives the same Boolean this branches on, with true meaning
        // left.
        if (isLeftJoystick) {
            Log.d("DeviceControlActivity", "设置摇杆在左侧")
            activity.switchJoystickPosition(true)
        } else {
            Log.d("DeviceControlActivity", "设置摇杆在右侧")
            activity.switchJoystickPosition(false)
        }
    }
}
