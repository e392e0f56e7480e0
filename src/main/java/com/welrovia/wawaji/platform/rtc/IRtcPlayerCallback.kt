/*
 * Receives events from an IRtcPlayer: streams added or removed, loading state, room state codes,
 * incoming messages, errors, network quality and token expiry warnings.
 */
package com.welrovia.wawaji.platform.rtc

interface IRtcPlayerCallback {
    fun onStreamAdded(streamId: String, isVideo: Boolean)
    fun onStreamHideLoading()
    fun onStreamLoading()
    fun onRoomStateChanged(code:Int)
    fun onStreamRemoved(streamId: String)
    fun onReceivedMessage(name: String, msg: String,avatar:String,type:Int,uid:String,role:String,matchId:String?)
    fun onError(errorCode: RtcError,msg:String)
    fun networkQuality(quality: Int?, rtt: Int?,streamID:String?)
    /**
     * The empty default body lets implementers ignore speaking-state events.
     */
    fun onSpeakingChanged(streamId: String, isSpeaking: Boolean, isLocal: Boolean) {}
    fun onRoomTokenWillExpire(roomID:String?, remainTimeInSecond:Int)
}
