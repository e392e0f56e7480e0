/*
 * Keeps at most one shared WebSocket connection, keyed to the token from UserManager, and fans its
 * callbacks out to every registered Listener. init builds the connection to Constant.WS plus "/"
 * plus the token, then connects it. ensureConnected tears the connection down when the token
 * changes, delegates to init when none exists, and otherwise reconnects when the connection is
 * down or not alive. The manager, the token it was built for and the log label together form the
 * shared state, and every path reads and resets them together.
 */
package com.welrovia.wawaji.platform.websocket

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.garlator.lib_base.data.local.Constant
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.utils.WebSocketCallback
import com.garlator.lib_base.utils.WebSocketManager
import com.garlator.lib_base.utils.WebSocketState

import java.net.URI
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger

object AppWebSocketManager {
    private const val TAG = "AppWebSocketManager"
    private val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }
    private var webSocketManager: WebSocketManager? = null
    /**
     * Dispatch iterates a snapshot, so a listener may add or remove listeners during a callback
     * without ConcurrentModificationException, and adding the same listener twice has no effect.
     */
    private val listeners = CopyOnWriteArraySet<Listener>()
    /**
     * Token the current manager was built with, or null when no manager has been built or after a
     * token-change teardown; init and ensureConnected compare the live token against it.
     */
    private var currentToken: String? = null
    private val connectionIdCounter =
        AtomicInteger(0)

    /**
     * Label used only in log lines; it keeps this placeholder until the first build, then becomes
     * "WS-n".
     */
    private var currentConnectionId: String = "未连接"

    interface Listener {
        fun onStateChanged(state: WebSocketState) {}
        fun onMessage(message: String) {}
        fun onError(throwable: Throwable) {}
        fun onHeartbeat() {}
    }

    private fun showStateToast(message: String) {
        mainHandler.post {
        }
    }

    // 日志监听器
    private val globalStateListener = object : Listener {
        override fun onStateChanged(state: WebSocketState) {
            when (state) {
                WebSocketState.RECONNECTING -> {
                    showStateToast("正在重连...")
                    Log.d(TAG, "[连接ID:$currentConnectionId] 正在重连...")
                }

                WebSocketState.DISCONNECTED -> {
                    Log.d(TAG, "[连接ID:$currentConnectionId] 与服务器连接已断开")
                }

                WebSocketState.ERROR -> {
                    Log.d(TAG, "[连接ID:$currentConnectionId] WebSocket 出错，请检查网络")
                }

                WebSocketState.CONNECTED -> {
                    Log.d(TAG, "[连接ID:$currentConnectionId] 已连接到服务器")
                }

                else -> {
                    Log.d(TAG, "[连接ID:$currentConnectionId] 状态变更: $state")
                }
            }
        }
    }

    /**
     * Runs on first access to the object, so the logging listener is in the set before any
     * connection exists; it must stay below the globalStateListener declaration, or that property
     * is still unassigned when it is added.
     */
    init {
        addListener(globalStateListener)
    }

    fun init() {
        val token = UserManager.getToken()
        if (!token.isNullOrEmpty()) {
            // Token变更时重建连接
            if (currentToken != null && currentToken != token) {
                Log.d(TAG, "[连接ID:$currentConnectionId] token 变更，重建 WebSocket 连接")
                webSocketManager?.closeClient()
                webSocketManager = null
                currentToken = null
            }
            // With an unchanged token, repeated init calls return here instead of opening a second
            // socket.
            if (webSocketManager != null) {
                Log.d(TAG, "[连接ID:$currentConnectionId] WebSocket 已存在，无需重复创建")
                return
            }
            // Each build takes the next counter value, so the first connection logs as WS-1, the
            // next as WS-2.
            currentConnectionId = "WS-" + connectionIdCounter.incrementAndGet()
            Log.d(TAG, "[连接ID:$currentConnectionId] 开始创建新的 WebSocket 连接，URI: ${Constant.WS}")
            val uri = URI("${Constant.WS}/${token}")
            val manager = WebSocketManager(
                uri,
                5L,
                5,
                5L
            )
            // Both fields are set before connect, so any init or ensureConnected call made
            // meanwhile finds a manager and does not build another.
            currentToken = token
            webSocketManager = manager

            // These callbacks read currentConnectionId when they fire, not when they are created,
            // so they always log the latest label.
            manager.setCallback(object : WebSocketCallback {
                override fun onStateChanged(newState: WebSocketState) {
                    Log.d(TAG, "[连接ID:$currentConnectionId] 状态回调: $newState")
                    // globalStateListener is one of the listeners, so every state change is logged
                    // both here and by that listener.
                    listeners.forEach { it.onStateChanged(newState) }
                }

                override fun onMessageReceived(message: String) {
                    Log.d(TAG, "[连接ID:$currentConnectionId] 收到消息: $message")
                    listeners.forEach { it.onMessage(message) }
                }

                override fun onError(error: Throwable) {
                    Log.e(TAG, "[连接ID:$currentConnectionId] 发生错误: ${error.message}")
                    listeners.forEach { it.onError(error) }
                }

                override fun onHeartbeatReceived() {
                    Log.d(TAG, "[连接ID:$currentConnectionId] 收到心跳")
                    listeners.forEach { it.onHeartbeat() }
                }
            })
            Log.d(TAG, "[连接ID:$currentConnectionId] 开始连接...")
            manager.connect()
        } else {
            // With no token, nothing is built and any existing connection is left as it is.
            Log.w(TAG, "[连接ID:$currentConnectionId] token为空，暂不建立WebSocket连接")
        }
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun send(message: String): Boolean {
        // A local copy keeps the null check and the send on the same instance, even if a token
        // change clears the field in between.
        val manager = webSocketManager
        if (manager != null) {
            // Only the first 100 characters are logged; a 250-character message logs 100
            // characters followed by "...".
            Log.d(TAG, "[连接ID:$currentConnectionId] 发送消息: ${message.take(100)}${if (message.length > 100) "..." else ""}")
            return manager.sendMessage(message)
        } else {
            Log.w(TAG, "[连接ID:$currentConnectionId] send失败，WebSocket未初始化")
            return false
        }
    }

    /**
     * 确保WebSocket连接正常，如有需要自动重连
     */
    fun ensureConnected() {
        val token = UserManager.getToken()
        if (!token.isNullOrEmpty()) {
            // Token变更时重建连接
            if (currentToken != null && currentToken != token) {
                Log.d(TAG, "[连接ID:$currentConnectionId] ensureConnected 检测到 token 变更，重建 WebSocket 连接")
                webSocketManager?.closeClient()
                webSocketManager = null
                currentToken = null
            }
            val manager = webSocketManager
            // init reads the token again and performs the whole build, so this path returns
            // without checking state.
            if (manager == null) {
                Log.d(TAG, "[连接ID:$currentConnectionId] ensureConnected: WebSocket未初始化，调用init()")
                init()
                return
            }
            val state = manager.getState()
            Log.d(TAG, "[连接ID:$currentConnectionId] ensureConnected: 当前状态=$state")
            when (state) {
                // Only these two states, and a CONNECTED socket that fails the liveness check,
                // trigger manualReconnect; every other state is left alone.
                WebSocketState.DISCONNECTED, WebSocketState.ERROR -> {
                    Log.d(TAG, "[连接ID:$currentConnectionId] 连接已断开或出错，尝试重连")
                    manager.manualReconnect()
                }

                WebSocketState.CONNECTED -> {
                    // 检查连接是否活跃
                    if (!manager.isConnectionAlive()) {
                        Log.d(TAG, "[连接ID:$currentConnectionId] 连接不活跃，尝试重连")
                        manager.manualReconnect()
                    } else {
                        Log.d(TAG, "[连接ID:$currentConnectionId] 连接正常")
                    }
                }

                else -> {
                    Log.d(TAG, "[连接ID:$currentConnectionId] 当前状态: $state，无需操作")
                }
            }
        } else {
            Log.w(TAG, "[连接ID:$currentConnectionId] token为空，无法确保WebSocket连接")
        }
    }

    /**
     * With no manager built, this returns null, isConnected returns false and getReconnectAttempts
     * returns 0.
     */
    fun getState(): WebSocketState? {
        return webSocketManager?.getState()
    }

    fun isConnected(): Boolean {
        return webSocketManager?.isConnected() ?: false
    }

    fun getReconnectAttempts(): Int {
        return webSocketManager?.getReconnectAttempts() ?: 0
    }
}
