/*
 * Defines the operations a real-time audio/video room client exposes: initialisation, room login,
 * stream playback, messaging, audio control, stream snapshots and token renewal. Events flow back
 * to the caller through the IRtcPlayerCallback passed to setCallback. The signatures reuse
 * ZegoExpress entity types (ZegoUser, ZegoStream), so every implementation depends on those SDK
 * classes.
 */
package com.welrovia.wawaji.platform.rtc

import android.content.Context
import android.graphics.Bitmap
import android.view.TextureView
import com.welrovia.wawaji.shared.data.bean.User
import im.zego.zegoexpress.entity.ZegoStream
import im.zego.zegoexpress.entity.ZegoUser

interface IRtcPlayer {
    fun init(context: Context)
    fun setCallback(callback: IRtcPlayerCallback)
    /**
     * The optional trailing parameters default to null here. By Kotlin rules, overriding
     * implementations inherit these defaults and cannot restate them.
     */
    fun loginRoom(token:String,userId:String,roomId:String,pullStreamId:String,userName:String,roomType:Int,onLoginResult: ((Boolean)->Unit)? = null)
    fun loginRoom(token:String,userId:String,roomId:String,userName:String,onLoginResult: ((Boolean)->Unit)? = null)
    fun startPlayingStream(streamId: String, view: TextureView, isVideo: Boolean)
    fun startPlayingAudioStream(streamId: String)
    fun stopPlayingStream(streamId: String)
    fun sendMessage(msg: String, callback: ((Int) -> Unit)? = null)
    fun sendRoomSendTransparentMessage(msg: String, zegoUser:ZegoUser? = null, callback: ((Int) -> Unit)? = null)
    fun sendCustomMessage(msg: String,toUser: ZegoUser, callback: ((Int) -> Unit)? = null)
    fun destroy()
    fun setPlayer(player: User?)
    fun setCurrentUser(userId: String)
    fun getPlayer():User?
    fun getZegoUser():ZegoUser?
    fun getAllZegoStream():ArrayList<ZegoStream>
    fun enableAudio(enabled:Boolean,streamId: String)
    fun onLinkMicVoiceChanged(enabled:Boolean)
    fun isAudioEnabled():Boolean
    fun muteMicAudio(enabled:Boolean)
    fun takePlayStreamSnapshot(pullStreamId:String, callback: ((Bitmap?, Int) -> Unit)?=null)
    fun renewToken(roomID:String, token:String)
    /**
     * The empty default body lets implementations skip overriding this, in which case the
     * threshold is ignored.
     */
    fun setSpeakingThreshold(threshold: Float) {}
}
