/*
 * Logs each background music playback event under the DeviceControlActivity tag. It keeps no state
 * and drives nothing, so it only traces what BackgroundMusicManager reports.
 */
package com.welrovia.wawaji.ui

import android.util.Log
import com.garlator.lib_base.utils.BackgroundMusicManager

/**
 * 背景音乐播放状态监听器
 * 监听背景音乐的播放状态变化并输出日志
 */
class BackgroundMusicPlaybackListener :
        BackgroundMusicManager.OnPlaybackListener {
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

    /**
     * Only the error event logs at error level; every other event logs at debug.
     */
    override fun onPlayError(error: String) {
        Log.e("DeviceControlActivity", "背景音乐播放错误: $error")
    }
}
