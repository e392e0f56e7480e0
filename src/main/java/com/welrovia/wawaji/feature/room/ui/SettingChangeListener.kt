/*
 * Applies each toggle from RoomSettingBottomSheet to the activity: background music playback,
 * sound volume, joystick mode and joystick side. The link-mic toggle works differently. It first
 * asks the view model to change the setting, and it updates the voice manager and the mic icon
 * only after a result arrives.
 */
package com.welrovia.wawaji.feature.room.ui

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.ext.resetImageResource
import com.garlator.lib_base.utils.ToastUtil
import com.garlator.lib_base.widgets.JoystickMode
import com.welrovia.wawaji.R
import com.welrovia.wawaji.feature.room.ui.dialog.RoomSettingBottomSheet
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal class SettingChangeListener(
    private val activity: RoomActivity
) : RoomSettingBottomSheet.OnSettingChangeListener {
    override fun onBackgroundMusicChanged(enabled: Boolean) {
        Log.d("DeviceControlActivity", "背景音乐设置: $enabled")
        if (enabled) activity.startBackgroundMusic() else activity.stopBackgroundMusic()
    }

    override fun onGameSoundChanged(enabled: Boolean) {
        Log.d("DeviceControlActivity", "游戏音效设置: $enabled")
        // Volume is all or nothing: 1.0 when enabled and 0 when muted.
        activity.backgroundMusicManager.setSoundVolume(if (enabled) 1.0f else 0f)
    }

    override fun onLinkMicVoiceChanged(enabled: Boolean) {
        activity.mViewModel.rtmEnable(enabled)
        activity.lifecycleScope.launch {
            // first suspends until the flow emits Success or Error and skips any other state. It
            // then stops collecting, so each toggle handles one result.
            val state = activity.mViewModel.rtmEnableLive.first { it is UiState.Success || it is UiState.Error }
            if (state is UiState.Success) {
                // The voice manager receives the inverse of enabled, while the icon uses enabled
                // directly.
                activity.voiceManager.onLinkMicVoiceChanged(!enabled)
                activity.mBinding.ivVoice.resetImageResource(if (enabled) R.drawable.link_mic_on else R.drawable.link_mic_off)
                activity.voiceManager.fetchRtmInfo()
                activity.mBinding.ivVoiceRipple.stopRipple()
                activity.mBinding.audioSpectrum.stopSpectrum()
            } else if (state is UiState.Error) {
                // A null error message falls back to a generic failure text.
                ToastUtil.showShortInCenter(activity, state.message ?: "设置失败")
            }
        }
    }

    override fun onJoystickModeChanged(isJoystickMode: Boolean) {
        Log.d("DeviceControlActivity", "摇杆模式设置: ${if (isJoystickMode) "摇杆模式" else "四键模式"}")
        if (isJoystickMode) {
            Log.d("DeviceControlActivity", "切换到摇杆模式")
            activity.mBinding.joystickView.switchMode(JoystickMode.ANALOG)
        } else {
            Log.d("DeviceControlActivity", "切换到四键模式")
            activity.mBinding.joystickView.switchMode(JoystickMode.FOUR_BUTTON)
        }
    }

    override fun onJoystickPositionChanged(isLeftJoystick: Boolean) {
        Log.d("DeviceControlActivity", "摇杆位置设置: ${if (isLeftJoystick) "左摇杆" else "右摇杆"}")
        // true places the joystick on the left and false places it on the right.
        if (isLeftJoystick) { Log.d("DeviceControlActivity", "设置摇杆在左侧"); activity.switchJoystickPosition(true) }
        else { Log.d("DeviceControlActivity", "设置摇杆在右侧"); activity.switchJoystickPosition(false) }
    }
}
