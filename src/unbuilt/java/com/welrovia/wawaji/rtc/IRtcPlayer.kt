/*
 * Declares what a real-time room player offers: setup with a Context, room login, stream playback,
 * message sending, audio and broadcast switches, snapshots and teardown. Events travel back
 * through the IRtcPlayerCallback passed to setCallback. Message and snapshot callbacks are
 * optional and default to null, and overriding implementations inherit those defaults.
 */
package com.welrovia.wawaji.rtc

import android.content.Context
import android.graphics.Bitmap
import android.view.TextureView
import com.welrovia.wawaji.data.bean.User
import im.zego.zegoexpress.entity.ZegoUser

/**
 * 推流
 */
interface IRtcPlayer {

    /**
     * Returns nothing, so an implementation can report setup problems only through its callback or
     * by throwing.
     */
    fun init(context: Context)

    /**
     * 登录房间
     */
    fun loginRoom(
        token: String,
        userId: String,
        roomId: String,
        pullStreamId: String,
        userName: String,
        roomType: Int
    )

    /**
     * 销毁房间
     */
    fun destroy()

    /**
     * 注册回调
     */
    fun setCallback(callback: IRtcPlayerCallback)

    /**
     * 播放流
     */
    fun startPlayingStream(streamId: String, view: TextureView, isVideo: Boolean)

    /**
     * 发送传统消息，可以是自定义的信令命令等
     */
    fun sendMessage(msg: String, callback: ((Int?) -> Unit)? = null)

    /**
     * 发送实时数据
     */
    fun sendRealTimeSequentialData(msg: String, callback: ((Int?) -> Unit)? = null)

    /**
     * 打开或关闭收听流的声音播放
     * @param enabled 开关
     */
    fun enableAudio(enabled: Boolean, streamId: String)

    /**
     * 设置静音
     */
    fun muteMicAudio(enabled: Boolean)

    /**
     * 截图
     */
    fun takePlayStreamSnapshot(callback: ((Bitmap?, Int?) -> Unit)? = null)

    /**
     * 开始广播
     */
    fun startBroadcasting()

    /**
     * 自定义信令不针对具体流或直播间
     */
    fun sendCustomMessage(msg: String, toUser: ZegoUser, callback: ((Int?) -> Unit)? = null)

    /**
     * 停止广播
     */
    fun stopBroadcasting()

    /**
     * 是否打开音频
     */
    fun isAudioEnabled(): Boolean

    /**
     * Nullable and writable, so holders may clear the current player by assigning null.
     */
    var player: User?
    fun setCurrentUser(userId: String)

    fun onAnchorVoiceChanged(enabled: Boolean)
}
