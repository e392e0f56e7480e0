package com.garlator.lib_base.utils

interface WebSocketCallback {
    /**
     * 状态改变回调
     * @param state 当前WebSocket状态
     */
    fun onStateChanged(state: WebSocketState)


    /**
     * 收到消息回调
     * @param message 收到的消息内容
     */
    fun onMessageReceived(message: String)


    /**
     * 收到心跳消息回调
     */
    fun onHeartbeatReceived()


    /**
     * 错误回调
     * @param throwable 异常信息
     */
    fun onError(throwable: Throwable)
}
