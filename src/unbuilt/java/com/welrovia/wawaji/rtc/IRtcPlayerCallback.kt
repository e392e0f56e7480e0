package com.welrovia.wawaji.rtc

import im.zego.zegoexpress.entity.ZegoUser

/**
 * 推流回调
 */
interface IRtcPlayerCallback {
    /**
     * 房间连接状态更新
     *
     */
    fun onRoomStateChanged(code: Int)

    /**
     * 流地址
     *
     * @param streamId
     * @param isVideo 是否为视频流
     */
    fun onStreamAdded(streamId: String, isVideo: Boolean)

    /**
     * 离开流地址
     *
     * @param streamId
     */
    fun onStreamRemoved(streamId: String)

    /**
     * 连续的数据回调
     *
     * @param name
     * @param msg
     * @param avatar
     */
    fun onReceivedMessage(name: String, msg: String, avatar: String, type: Int)

    /**
     * 收到申请上麦消息
     */
    fun onReceivedApplyVoiceMessage(fromUser: ZegoUser)

    /**
     * 收到同意上麦消息
     */
    fun onReceivedAgreeVoiceMessage()

    /**
     * 收到拒绝上麦消息
     */
    fun onReceivedRejectVoiceMessage()

    /**
     * 收到下麦消息
     */
    fun onReceivedHangUpVoiceMessage()

    /**
     * 错误回调
     *
     */
    fun onError(errorCode: RtcError, msg: String)

    /**
     * 开始loading
     */
    fun onStreamLoading()

    /**
     * 关闭loading
     */
    fun onStreamHideLoading()

    /**
     * 说话
     *
     */
    fun onUserSpeaking(streamId: String, isSpeaking: Boolean)

    /**
     * 开关麦克风
     *
     */
    fun onReceivedMicStatue(userId: String, enabled: Boolean)

    /**
     * 网络状态
     *
     */
    fun networkQuality(quality: Int?, rtt: Int?)
}
