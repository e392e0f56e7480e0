/*
 * Receives background music playback events and only writes each one to the log under the
 * DeviceControlActivity tag; it changes no state.
 */
package com.welrovia.wawaji.feature.room.ui

import android.util.Log
import com.garlator.lib_base.utils.BackgroundMusicManager

private class BackgroundMusicPlaybackLogger : BackgroundMusicManager.OnPlaybackListener {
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
     * Errors go to Log.e together with the reported message, while every other event is a debug
     * line.
     */
    override fun onPlayError(error: String) {
        Log.e("DeviceControlActivity", "背景音乐播放错误: $error")
    }
}
