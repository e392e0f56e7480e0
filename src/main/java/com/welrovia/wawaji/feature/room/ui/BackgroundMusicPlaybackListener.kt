/*
 * Logs each playback state change reported by BackgroundMusicManager under the
 * DeviceControlActivity tag. It keeps no state, so callbacks can arrive in any order.
 */
package com.welrovia.wawaji.feature.room.ui

import android.util.Log

import com.garlator.lib_base.utils.BackgroundMusicManager

// BackgroundMusicManager.OnPlaybackListener 接口，用于接收播放状态变化
class BackgroundMusicPlaybackListener : BackgroundMusicManager.OnPlaybackListener {
    override fun onPlayStarted() {
        Log.d("DeviceControlActivity", "背景音乐开始播放")
    }

    override fun onPlayPaused() {
        Log.d("DeviceControlActivity", "背景音乐已暂停")
    }

    override fun onPlayResumed() {
        Log.d("DeviceControlActivity", "背景音乐已恢复播放")
    }

    override fun onPlayStopped() {
        Log.d("DeviceControlActivity", "背景音乐已停止")
    }

    override fun onPlayCompleted() {
        Log.d("DeviceControlActivity", "背景音乐播放完成")
    }

    override fun onPlayError(error: String) {
        // Only errors use the error log level, with the manager's message text appended.
        Log.e("DeviceControlActivity", "背景音乐播放错误: $error")
    }
}
