package com.garlator.lib_base.utils

/**
 * WebSocket状态
 */
enum class WebSocketState {
    /** 已断开连接 */
    DISCONNECTED,
    /** 正在连接 */
    CONNECTING,
    /** 已连接 */
    CONNECTED,
    /** 正在重连 */
    RECONNECTING,
    /** 错误状态 */
    ERROR
}
