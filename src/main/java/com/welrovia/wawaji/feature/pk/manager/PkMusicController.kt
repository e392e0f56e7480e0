/*
 * Wraps the shared BackgroundMusicManager instance for a PK room. It prepares a sound pool and
 * preloads one effect, plays looping background music at a fixed volume, and turns game sounds on
 * or off through the effect volume. It also passes app pause, resume and release calls on to that
 * manager. Every call goes to the instance from getInstance, so play mode, volumes and release
 * affect anyone else using it. Starting, stopping and releasing catch exceptions and only log
 * them.
 */
package com.welrovia.wawaji.feature.pk.manager

import android.content.Context
import android.util.Log
import com.garlator.lib_base.utils.BackgroundMusicManager
import com.welrovia.wawaji.R

/**
 * PK 房间音乐控制器
 *
 * 能力：
 * 1. 预加载 SoundPool 音效
 * 2. 控制背景音乐开关与音量
 * 3. 控制游戏音效开关
 * 4. 处理前后台切换
 *
 * 说明：
 * - 背景音乐统一交给 BackgroundMusicManager 管理
 */
class PkMusicController(private val context: Context) {

    companion object {
        private const val TAG = "PkMusicController"
        private const val DEFAULT_MUSIC_VOLUME = 0.6f
        private const val DEFAULT_SOUND_VOLUME = 1.0f
    }

    /**
     * This is the shared instance rather than one made here, so calling release below releases it
     * for every user.
     */
    private val backgroundMusicManager = BackgroundMusicManager.getInstance()

    fun initSounds() {
        backgroundMusicManager.initSoundPool(context)
        backgroundMusicManager.preloadSound(context, R.raw.room_xiazhua)
    }

    /**
     * Game sounds are muted by setting the effect volume to 0 rather than unloading them, so
     * turning them back on restores 1.0.
     */
    fun applySettings(
        backgroundMusicEnabled: Boolean,
        gameSoundEnabled: Boolean
    ) {
        if (backgroundMusicEnabled) {
            startBackgroundMusic()
        } else {
            stopBackgroundMusic()
        }

        backgroundMusicManager.setSoundVolume(
            if (gameSoundEnabled) DEFAULT_SOUND_VOLUME else 0f
        )
        Log.d(TAG, "应用设置：游戏音效${if (gameSoundEnabled) "开启" else "关闭"}")
    }

    fun startBackgroundMusic() {
        try {
            Log.d(TAG, "当前播放状态: ${backgroundMusicManager.getPlaybackInfo()}")

            // The listener only writes log lines; nothing in this class reacts to playback events.
            backgroundMusicManager.setOnPlaybackListener(object : BackgroundMusicManager.OnPlaybackListener {
                override fun onPlayStarted() {
                    Log.d(TAG, "背景音乐开始播放")
                }

                override fun onPlayPaused() {
                    Log.d(TAG, "背景音乐已暂停")
                }

                override fun onPlayResumed() {
                    Log.d(TAG, "背景音乐已恢复播放")
                }

                override fun onPlayStopped() {
                    Log.d(TAG, "背景音乐已停止")
                }

                override fun onPlayCompleted() {
                    Log.d(TAG, "背景音乐播放完成")
                }

                override fun onPlayError(error: String) {
                    Log.e(TAG, "背景音乐播放错误: $error")
                }
            })

            // Mode and volume are set before play, so each start loops at 0.6 whatever was set
            // earlier.
            backgroundMusicManager.setPlayMode(BackgroundMusicManager.PlayMode.LOOP)
            backgroundMusicManager.setVolume(DEFAULT_MUSIC_VOLUME)

            val result = backgroundMusicManager.play(context, R.raw.room_music_2)
            // A false result is only logged and nothing is thrown, so callers of this method
            // cannot see whether playback began.
            if (result) {
                Log.d(TAG, "背景音乐播放成功")
            } else {
                Log.d(TAG, "背景音乐播放失败")
            }
        } catch (e: Exception) {
            Log.e(TAG, "启动背景音乐失败", e)
        }
    }

    fun stopBackgroundMusic() {
        try {
            Log.d(TAG, "停止前播放状态: ${backgroundMusicManager.getPlaybackInfo()}")
            backgroundMusicManager.stop()
            Log.d(TAG, "背景音乐已停止")
        } catch (e: Exception) {
            Log.e(TAG, "停止背景音乐失败", e)
        }
    }

    /**
     * The value goes straight through with no range check here, and applySettings later overwrites
     * it with 1.0 or 0.
     */
    fun setGameSoundVolume(volume: Float) {
        backgroundMusicManager.setSoundVolume(volume)
    }

    fun onAppPause() {
        backgroundMusicManager.onAppPause()
    }

    fun onAppResume() {
        backgroundMusicManager.onAppResume()
    }

    fun release() {
        try {
            backgroundMusicManager.release()
            Log.d(TAG, "音乐资源已释放")
        } catch (e: Exception) {
            Log.e(TAG, "释放音乐资源失败", e)
        }
    }
}
