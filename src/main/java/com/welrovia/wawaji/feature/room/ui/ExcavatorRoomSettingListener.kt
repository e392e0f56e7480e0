/*
 * Turns changes from the room settings bottom sheet into actions on the room activity. The music
 * switch starts or stops playback, the game sound switch sets the effect volume, and the joystick
 * side is passed straight through. The link-mic switch works asynchronously. It first sends the
 * request through the view model. It then waits in the activity's lifecycle scope for the outcome,
 * and only after that updates the voice manager, the icon and the animations, or shows a toast.
 */
package com.welrovia.wawaji.feature.room.ui

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.ext.resetImageResource
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.feature.room.ui.dialog.RoomSettingBottomSheet
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * 房间设置监听器
 * 处理背景音乐、游戏音效、对讲麦设置变化
 */
class ExcavatorRoomSettingListener(
    private val activity: ExcavatorRoomActivity
) : RoomSettingBottomSheet.OnSettingChangeListener {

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
        if (enabled) {
            // Game sound is all or nothing: full volume 1f when enabled and 0f when disabled, with
            // no level in between.
            activity.backgroundMusicManager.setSoundVolume(1f)
        } else {
            activity.backgroundMusicManager.setSoundVolume(0f)
        }
    }

    override fun onLinkMicVoiceChanged(enabled: Boolean) {
        // The request has to be sent before the wait starts, because the coroutine below reacts
        // only to the result that this call produces.
        activity.mViewModel.rtmEnable(enabled)
        activity.lifecycleScope.launch {
            // first suspends until a Success or Error arrives and skips any other state. The wait
            // is cancelled with the activity's lifecycle scope if neither comes.
            val result = activity.mViewModel.rtmEnableLive.first { 
                it is UiState.Success || it is UiState.Error 
            }
            when (result) {
                is UiState.Success -> {
                    // The voice manager gets the negation of enabled, while the icon below follows
                    // enabled itself.
                    activity.voiceManager.onLinkMicVoiceChanged(!enabled)
                    activity.mBinding.ivVoice.resetImageResource(
                        if (enabled) R.drawable.link_mic_on else R.drawable.link_mic_off
                    )
                    activity.voiceManager.fetchRtmInfo()
                    activity.mBinding.ivVoiceRipple.stopRipple()
                    activity.mBinding.audioSpectrum.stopSpectrum()
                }
                is UiState.Error -> {
                    // When the error carries no message, a fixed failure text is shown.
                    ToastUtil.showShortInCenter(activity, result.message ?: "设置失败")
                }
                else -> {}
            }
        }
    }

    override fun onJoystickPositionChanged(isLeftJoystick: Boolean) {
        if (isLeftJoystick) {
            activity.switchJoystickPosition(true)
        } else {
            activity.switchJoystickPosition(false)
        }
    }

    override fun onJoystickModeChanged(isJoystickMode: Boolean) {
    }
}
