/*
 * Implements IRtcPlayer and keeps the listener handed to setCallback in a field. The init,
 * onAnchorVoiceChanged, enableAudio and destroy methods return without doing anything, and
 * isAudioEnabled always reports false. ZegoUser is imported because the interface's
 * sendCustomMessage signature requires that type.
 */
package com.welrovia.wawaji.rtc

import android.content.Context
import android.graphics.Bitmap
import android.view.TextureView
import com.welrovia.wawaji.data.bean.User
import im.zego.zegoexpress.entity.ZegoUser

/**
 * 腾讯云播放器
 */
class TencentRtcPlayer : IRtcPlayer {

    /**
     * Because this is lateinit, reading it before setCallback runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var callback: IRtcPlayerCallback

    override fun init(context: Context) {

    }

    /**
     * A later call replaces the earlier listener, so only one is held at a time.
     */
    override fun setCallback(callback: IRtcPlayerCallback) {
        this.callback = callback
    }

    override fun loginRoom(
        token: String,
        userId: String,
        roomId: String,
        pullStreamId: String,
        userName: String,
        roomType: Int
    ) {
        TODO("Not yet implemented")
    }

    override fun onAnchorVoiceChanged(enabled: Boolean) {
    }


    override fun startPlayingStream(streamId: String, view: TextureView, isVideo: Boolean) {
        TODO("播放流")
    }

    override fun sendMessage(msg: String, callback: ((Int?) -> Unit)?) {
        TODO("Not yet implemented")
    }

    override fun sendRealTimeSequentialData(msg: String, callback: ((Int?) -> Unit)?) {
        TODO("Not yet implemented")
    }

    override fun enableAudio(enabled: Boolean, streamId: String) {
    }

    override fun startBroadcasting() {
        TODO("Not yet implemented")
    }

    override fun stopBroadcasting() {
        TODO("Not yet implemented")
    }

    override fun sendCustomMessage(msg: String, toUser: ZegoUser, callback: ((Int?) -> Unit)?) {
        TODO("Not yet implemented")
    }

    /**
     * Returns a constant, so the result does not reflect calls to enableAudio or muteMicAudio.
     */
    override fun isAudioEnabled(): Boolean {
        return false
    }

    override var player: User?
        get() = TODO("Not yet implemented")
        set(value) {
            TODO("Not yet implemented")
        }

    override fun setCurrentUser(userId: String) {
        TODO("Not yet implemented")
    }

    override fun muteMicAudio(enabled: Boolean) {
        TODO("Not yet implemented")
    }

    override fun takePlayStreamSnapshot(callback: ((Bitmap?, Int?) -> Unit)?) {
        TODO("Not yet implemented")
    }

    /**
     * The class holds nothing but the callback reference, so teardown does nothing and repeated
     * calls are harmless.
     */
    override fun destroy() {
    }

}
