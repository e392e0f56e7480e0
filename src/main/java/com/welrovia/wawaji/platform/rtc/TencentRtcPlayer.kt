/*
 * Implements IRtcPlayer without calling any SDK in its working members. setCallback keeps the
 * listener in a nullable field. init, destroy, enableAudio and onLinkMicVoiceChanged have empty
 * bodies, and isAudioEnabled answers false. setSpeakingThreshold is not overridden, so the
 * interface's empty default applies.
 */
package com.welrovia.wawaji.platform.rtc

import android.content.Context
import android.graphics.Bitmap
import android.view.TextureView
import com.welrovia.wawaji.shared.data.bean.User
import im.zego.zegoexpress.entity.ZegoStream
import im.zego.zegoexpress.entity.ZegoUser

class TencentRtcPlayer:IRtcPlayer {

    /**
     * Stays null until setCallback is called, and each later call replaces the previous listener
     * rather than adding another.
     */
    private var callback: IRtcPlayerCallback? = null

    override fun setCallback(callback: IRtcPlayerCallback) {
        this.callback = callback
    }

    /**
     * The empty body neither stores nor uses the context, so calling init has no side effects.
     */
    override fun init(context: Context) {

    }

    override fun loginRoom(
        token: String,
        userId: String,
        roomId: String,
        pullStreamId: String,
        userName: String,
        roomType: Int,
        onLoginResult: ((Boolean) -> Unit)?,
    ) {
        TODO("Not yet implemented")
    }

    override fun loginRoom(
        token: String,
        userId: String,
        roomId: String,
        userName: String,
        onLoginResult: ((Boolean) -> Unit)?,
    ) {
        TODO("Not yet implemented")
    }

    override fun startPlayingStream(streamId: String, view: TextureView, isVideo: Boolean) {
        TODO("播放流")
    }

    override fun startPlayingAudioStream(streamId: String) {
        TODO("播放语音流")
    }

    override fun stopPlayingStream(streamId: String) {
        TODO("Not yet implemented")
    }

    override fun sendMessage(msg: String, callback: ((Int) -> Unit)?) {
        TODO("Not yet implemented")
    }

    override fun sendRoomSendTransparentMessage(
        msg: String,
        zegoUser: ZegoUser?,
        callback: ((Int) -> Unit)?,
    ) {
        TODO("Not yet implemented")
    }

    override fun sendCustomMessage(
        msg: String,
        toUser: ZegoUser,
        callback: ((Int) -> Unit)?,
    ) {
        TODO("Not yet implemented")
    }

    /**
     * Returns without releasing anything, so the stored callback is still referenced after
     * destroy.
     */
    override fun destroy() {
    }

    override fun setPlayer(player: User?) {
        TODO("Not yet implemented")
    }

    override fun setCurrentUser(userId: String) {
        TODO("Not yet implemented")
    }

    override fun getPlayer(): User? {
        TODO("Not yet implemented")
    }

    override fun getZegoUser(): ZegoUser? {
        TODO("Not yet implemented")
    }

    override fun getAllZegoStream(): ArrayList<ZegoStream> {
        TODO("Not yet implemented")
    }

    /**
     * Ignores both arguments, so isAudioEnabled still reports false after enableAudio(true,
     * streamId).
     */
    override fun enableAudio(enabled: Boolean, streamId: String) {
    }

    override fun onLinkMicVoiceChanged(enabled: Boolean) {

    }
    /**
     * Always returns false, whatever earlier enableAudio calls were made.
     */
    override fun isAudioEnabled(): Boolean {
        return false
    }

    override fun muteMicAudio(enabled: Boolean) {
        TODO("Not yet implemented")
    }

    override fun takePlayStreamSnapshot(
        pullStreamId: String,
        callback: ((Bitmap?, Int) -> Unit)?,
    ) {
        TODO("Not yet implemented")
    }

    override fun renewToken(
        roomID: String,
        token: String,
    ) {
        TODO("Not yet implemented")
    }
}
