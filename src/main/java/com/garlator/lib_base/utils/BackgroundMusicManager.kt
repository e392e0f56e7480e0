/*
 * Plays one background track through a single MediaPlayer and short effects through a SoundPool
 * that is built when first needed, both held by one process-wide instance from getInstance. The
 * isPlaying and isPaused flags hold the track's state; play, pause, resume and stop keep them in
 * step with the player and report each change to an optional listener. Volume and looping are
 * stored in fields, so they carry over between tracks and each new player in play picks them up.
 * Effects are loaded on demand and cached by resource id, and release stops the track, frees the
 * pool and drops the listener.
 */
package com.garlator.lib_base.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.SoundPool
import android.util.Log

/**
 * The constructor is private, so instances come only from getInstance.
 */
class BackgroundMusicManager private constructor() {
    
    companion object {
        /**
         * Volatile makes a published instance visible to other threads, which the unlocked first
         * read in getInstance relies on.
         */
        @Volatile
        private var instance: BackgroundMusicManager? = null
        
        fun getInstance(): BackgroundMusicManager {
            // Once set, the fast path returns without locking; the second null check inside the
            // lock stops two threads that both saw null from each building an instance.
            return instance ?: synchronized(this) {
                instance ?: BackgroundMusicManager().also { instance = it }
            }
        }
        
        private const val TAG = "BackgroundMusicManager"
    }
    
    /**
     * Non-null only between a successful play and the next stop or release; a failed play also
     * leaves it null.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var soundPool: SoundPool? = null
    /**
     * True from a successful play until stop, completion or an error; pause leaves it true, so
     * paused playback has both flags true.
     */
    private var isPlaying = false
    private var isPaused = false
    
    
    // 声效缓存
    private val soundCache = mutableMapOf<Int, Int>()
    /**
     * Applied to each effect started later in playSound; streams already playing keep their
     * volume.
     */
    private var soundVolume = 1.0f

    
    // 音量
    private var currentVolume = 0.5f
    // 循环播放
    private var isLooping = true

    /**
     * Only onAppPause and onAppResume set this; play and resume never check it.
     */
    private var isAppInForeground = true

    fun isPlaying(): Boolean = isPlaying
    
    /**
     * 应用是否在前台
     */
    fun isAppInForeground(): Boolean = isAppInForeground

    /**
     * 播放监听器
     */
    private var onPlaybackListener: OnPlaybackListener? = null



    /**
     * 播放监听器接口
     */
    interface OnPlaybackListener {
        /**
         * onPlayCompleted and onPlayError come from MediaPlayer listeners set in play, and play's
         * catch block also calls onPlayError; the rest come straight from the manager's methods.
         */
        fun onPlayStarted()
        fun onPlayStopped()
        fun onPlayPaused()
        fun onPlayResumed()
        fun onPlayCompleted()
        fun onPlayError(error: String)
    }
    
    /**
     * 播放模式
     */
    enum class PlayMode {
        /**
         * Only LOOP and SINGLE change behaviour, by toggling looping in setPlayMode.
         */
        LOOP,      // 循环播放
        SINGLE,    // 单曲播放
        SHUFFLE    // 随机播放
    }
    
    /**
     * 播放信息
     */
    data class PlaybackInfo(
        val isPlaying: Boolean,
        val isPaused: Boolean,
        val isAppInForeground: Boolean,
        val volume: Float,
        val isLooping: Boolean,
        val currentPosition: Int,
        val duration: Int,
        val soundVolume: Float,
        val soundCacheSize: Int,
        val isSoundPoolInitialized: Boolean
    )
    
    /**
     * 设置播放监听器
     */
    fun setOnPlaybackListener(listener: OnPlaybackListener?) {
        onPlaybackListener = listener
    }

    /**
     * 应用进入后台时的处理
     */
    fun onAppPause() {
        isAppInForeground = false
        // Only an active, unpaused track is paused, so a track that is already paused or has
        // finished is left as it is.
        if (isPlaying && !isPaused) {
            pause()
            Log.d(TAG, "应用进入后台，背景音乐已暂停")
        }
    }

    /**
     * 应用回到前台时的处理
     */
    fun onAppResume() {
        isAppInForeground = true
        // Resumes whenever the track is paused, whether onAppPause or a caller paused it.
        if (isPaused) {
            resume()
            Log.d(TAG, "应用回到前台，背景音乐已恢复")
        }
    }



    /**
     * 获取播放信息
     */
    fun getPlaybackInfo(): PlaybackInfo {
        // Position and duration come from the live player and are 0 when there is none.
        return PlaybackInfo(
            isPlaying = isPlaying,
            isPaused = isPaused,
            isAppInForeground = isAppInForeground,
            volume = currentVolume,
            isLooping = isLooping,
            currentPosition = getCurrentPosition(),
            duration = getDuration(),
            soundVolume = soundVolume,
            soundCacheSize = soundCache.size,
            isSoundPoolInitialized = soundPool != null
        )
    }
    
    /**
     * 设置播放模式
     */
    fun setPlayMode(mode: PlayMode) {
        when (mode) {
            PlayMode.LOOP -> {
                setLooping(true)
            }
            PlayMode.SINGLE -> {
                setLooping(false)
            }
            // Leaves the looping setting unchanged.
            PlayMode.SHUFFLE -> {
                // 随机播放模式需要额外实现
                Log.d(TAG, "随机播放模式暂未实现")
            }
        }
    }

    /**
     * 播放背景音乐
     */
    fun play(context: Context, musicResId: Int): Boolean {
        return try {
            // Releases any previous player first, so at most one MediaPlayer exists at a time.
            stop() // 停止当前播放
            
            mediaPlayer = MediaPlayer().apply {
                // Stores the player before setDataSource and prepare run, so if either throws, the
                // catch block can release this half-built player.
                mediaPlayer = this
                // use closes the descriptor once setDataSource has read it.
                context.resources.openRawResourceFd(musicResId).use { setDataSource(it) }
                setVolume(currentVolume, currentVolume)
                // The qualifier copies the manager's looping flag into the player's own isLooping
                // property.
                isLooping = this@BackgroundMusicManager.isLooping
                // prepare is synchronous, so the calling thread waits until the source is ready.
                prepare()
                start()
            }
            
            isPlaying = true
            isPaused = false
            
            // With looping on, the player restarts the track instead of completing, so this
            // listener fires only when looping is off.
            mediaPlayer?.setOnCompletionListener {
                isPlaying = false
                onPlaybackListener?.onPlayCompleted()
            }
            
            // Returning true marks the error as handled, which keeps MediaPlayer from also calling
            // the completion listener.
            mediaPlayer?.setOnErrorListener { _, what, extra ->
                val error = "播放错误: what=$what, extra=$extra"
                Log.e(TAG, error)
                isPlaying = false
                onPlaybackListener?.onPlayError(error)
                true
            }
            
            onPlaybackListener?.onPlayStarted()
            Log.d(TAG, "背景音乐开始播放")
            true
        } catch (e: Exception) {
            val error = "播放失败: ${e.message}"
            Log.e(TAG, "播放背景音乐失败", e)
            // Frees the player stored at the start of apply, if one was made.
            mediaPlayer?.release()
            mediaPlayer = null
            onPlaybackListener?.onPlayError(error)
            false
        }
    }
    
    /**
     * 播放背景音乐（从文件路径）
     */
    fun play(filePath: String): Boolean {
        // Same flow as the resource overload, but the source is the given path string.
        return try {
            stop() // 停止当前播放
            
            mediaPlayer = MediaPlayer().apply {
                mediaPlayer = this
                setDataSource(filePath)
                setVolume(currentVolume, currentVolume)
                isLooping = this@BackgroundMusicManager.isLooping
                prepare()
                start()
            }
            
            isPlaying = true
            isPaused = false
            
            mediaPlayer?.setOnCompletionListener {
                isPlaying = false
                onPlaybackListener?.onPlayCompleted()
            }
            
            mediaPlayer?.setOnErrorListener { _, what, extra ->
                val error = "播放错误: what=$what, extra=$extra"
                Log.e(TAG, error)
                isPlaying = false
                onPlaybackListener?.onPlayError(error)
                true
            }
            
            onPlaybackListener?.onPlayStarted()
            Log.d(TAG, "背景音乐开始播放: $filePath")
            true
        } catch (e: Exception) {
            val error = "播放失败: ${e.message}"
            Log.e(TAG, "播放背景音乐失败: $filePath", e)
            mediaPlayer?.release()
            mediaPlayer = null
            onPlaybackListener?.onPlayError(error)
            false
        }
    }
    
    /**
     * 暂停播放
     */
    fun pause() {
        mediaPlayer?.let { player ->
            if (isPlaying && !isPaused) {
                player.pause()
                isPaused = true
                onPlaybackListener?.onPlayPaused()
                Log.d(TAG, "背景音乐已暂停")
            }
        }
    }
    
    /**
     * 恢复播放
     */
    fun resume() {
        mediaPlayer?.let { player ->
            if (isPaused) {
                // start continues from the paused position; pause never cleared isPlaying, so only
                // isPaused changes.
                player.start()
                isPaused = false
                onPlaybackListener?.onPlayResumed()
                Log.d(TAG, "背景音乐已恢复播放")
            }
        }
    }
    
    /**
     * 停止播放
     */
    fun stop() {
        mediaPlayer?.let { player ->
            val wasActive = isPlaying || isPaused
            if (wasActive) player.stop()
            player.release()
            mediaPlayer = null
            isPlaying = false
            isPaused = false
            if (wasActive) {
                onPlaybackListener?.onPlayStopped()
                Log.d(TAG, "背景音乐已停止")
            }
        }
    }


    
    /**
     * 设置音量 (0.0 - 1.0)
     */
    fun setVolume(volume: Float) {
        // Clamped, so 1.5 becomes 1.0 and -0.2 becomes 0.0; both channels get the same value.
        currentVolume = volume.coerceIn(0f, 1f)
        mediaPlayer?.setVolume(currentVolume, currentVolume)
        Log.d(TAG, "背景音乐音量设置为: $currentVolume")
    }
    
    /**
     * 获取当前音量
     */
    fun getVolume(): Float = currentVolume
    
    /**
     * 设置循环播放
     */
    fun setLooping(looping: Boolean) {
        isLooping = looping
        // The field also keeps the value, so the next play uses it.
        mediaPlayer?.isLooping = looping
        Log.d(TAG, "背景音乐循环播放设置为: $looping")
    }
    
    /**
     * 是否已暂停
     */
    fun isPaused(): Boolean = isPaused
    
    /**
     * 获取当前播放位置 (毫秒)
     */
    fun getCurrentPosition(): Int {
        return mediaPlayer?.currentPosition ?: 0
    }
    
    /**
     * 获取音频总时长 (毫秒)
     */
    fun getDuration(): Int {
        return mediaPlayer?.duration ?: 0
    }
    
    /**
     * 跳转到指定位置 (毫秒)
     */
    fun seekTo(position: Int) {
        // Does nothing when there is no player; the position is passed on without a range check.
        mediaPlayer?.seekTo(position)
    }
    
    /**
     * 初始化声效池
     */
    fun initSoundPool(context: Context) {
        // Repeat calls keep the existing pool and its loaded sounds.
        if (soundPool == null) {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            
            // Past ten simultaneous streams, SoundPool stops the lowest-priority stream to make
            // room.
            soundPool = SoundPool.Builder()
                .setMaxStreams(10) // 最多同时播放10个声效
                .setAudioAttributes(audioAttributes)
                .build()
            
            Log.d(TAG, "SoundPool已初始化")
        }
    }
    
    /**
     * 预加载声效
     */
    fun preloadSound(context: Context, soundResId: Int): Boolean {
        return try {
            if (soundPool == null) {
                initSoundPool(context)
            }
            
            // A cached id means this pool already holds the sound, so it is not loaded twice.
            if (soundCache.containsKey(soundResId)) {
                Log.d(TAG, "声效已存在缓存中: $soundResId")
                return true
            }
            
            // The last argument is the load priority; the returned id is what play and unload
            // take.
            val soundId = soundPool?.load(
                context,
                soundResId,
                1
            )
            
            soundId?.let {
                soundCache[soundResId] = it
                Log.d(TAG, "声效预加载成功: $soundResId -> $it")
                true
            } ?: false
        } catch (e: Exception) {
            Log.e(TAG, "预加载声效失败: $soundResId", e)
            false
        }
    }
    
    /**
     * 播放声效
     */
    fun playSound(context: Context, soundResId: Int, loop: Int = 0, rate: Float = 1.0f): Int {
        return try {
            if (soundPool == null) {
                initSoundPool(context)
            }
            
            // soundCache maps a resource id to its SoundPool sound id.
            var soundId = soundCache[soundResId]
            
            // 如果声效未加载，先加载
            if (soundId == null) {
                if (preloadSound(context, soundResId)) {
                    // The lookup is nullable, so this return of 0 keeps soundId non-null for play.
                    soundId = soundCache[soundResId] ?: return 0
                } else {
                    Log.e(TAG, "声效加载失败，无法播放: $soundResId")
                    return 0
                }
            }
            
            // The arguments are sound id, left and right volume, priority 1, loop count (0 plays
            // once, -1 repeats forever) and rate; SoundPool returns 0 if the stream fails to
            // start.
            val streamId = soundPool?.play(
                soundId,
                soundVolume,
                soundVolume,
                1,
                loop,
                rate
            ) ?: 0
            
            if (streamId > 0) {
                Log.d(TAG, "声效播放成功: $soundResId, streamId: $streamId")
            } else {
                Log.w(TAG, "声效播放失败: $soundResId")
            }
            
            streamId
        } catch (e: Exception) {
            Log.e(TAG, "播放声效异常: $soundResId", e)
            0
        }
    }
    
    /**
     * 停止声效
     */
    fun stopSound(streamId: Int) {
        // playSound returns 0 on failure, so ids of zero or below are ignored.
        if (streamId > 0) {
            soundPool?.stop(streamId)
            Log.d(TAG, "停止声效播放: $streamId")
        }
    }
    
    /**
     * 停止所有声效
     */
    fun stopAllSounds() {
        // autoPause pauses every active stream rather than ending it, so resumeAllSounds can
        // continue them with autoResume.
        soundPool?.autoPause()
        Log.d(TAG, "停止所有声效播放")
    }
    
    /**
     * 恢复所有声效
     */
    fun resumeAllSounds() {
        soundPool?.autoResume()
        Log.d(TAG, "恢复所有声效播放")
    }
    
    /**
     * 设置声效音量
     */
    fun setSoundVolume(volume: Float) {
        soundVolume = volume.coerceIn(0f, 1f)
        Log.d(TAG, "声效音量设置为: $soundVolume")
    }
    
    /**
     * 获取声效音量
     */
    fun getSoundVolume(): Float = soundVolume
    
    /**
     * 设置声效流音量
     */
    fun setSoundStreamVolume(streamId: Int, leftVolume: Float, rightVolume: Float) {
        if (streamId > 0) {
            // Clamped per channel like setSoundVolume, but it affects only this stream and leaves
            // soundVolume unchanged.
            soundPool?.setVolume(streamId, leftVolume.coerceIn(0f, 1f), rightVolume.coerceIn(0f, 1f))
            Log.d(TAG, "设置声效流音量: $streamId, L:$leftVolume, R:$rightVolume")
        }
    }
    
    /**
     * 卸载声效
     */
    fun unloadSound(soundResId: Int) {
        // remove returns the pool id only if the resource was cached, so an unknown id does
        // nothing.
        soundCache.remove(soundResId)?.let { soundId ->
            soundPool?.unload(soundId)
            Log.d(TAG, "卸载声效: $soundResId")
        }
    }
    
    /**
     * 卸载所有声效
     */
    fun unloadAllSounds() {
        soundCache.clear()
        // Releasing the pool frees every loaded sound at once; a later playSound or preloadSound
        // builds a fresh pool through initSoundPool, starting with an empty cache.
        soundPool?.release()
        soundPool = null
        Log.d(TAG, "卸载所有声效")
    }
    
    /**
     * 释放资源
     */
    fun release() {
        // Stops first, so the listener still receives onPlayStopped before it is cleared.
        stop()
        unloadAllSounds()
        onPlaybackListener = null
        Log.d(TAG, "背景音乐管理器已释放")
    }
}
