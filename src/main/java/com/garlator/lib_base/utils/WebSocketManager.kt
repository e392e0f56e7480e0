/*
 * Keeps one OkHttp WebSocket to a fixed URI open and reports state changes, incoming text and
 * errors to a single callback. connect() opens the socket under connectLock. The listener's onOpen
 * then starts a heartbeat loop on a main-thread Handler that sends "ok" every heartbeatInterval
 * seconds. onFailure, abnormal onClosed and failed heartbeats each schedule a delayed reconnect(),
 * up to maxReconnectAttempts in a row. disconnect() and closeClient() set isManualDisconnect so
 * that no retry follows, and closeClient() also shuts down the OkHttp dispatcher's executor.
 */
package com.garlator.lib_base.utils

import android.os.Handler
import android.os.Looper

import com.tordenix.rum.android.sdk.track.TrackInstrument
import com.tencent.mm.opensdk.utils.Log

import java.net.URI
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * reconnectDelay and heartbeatInterval are in seconds and are multiplied by 1000 before
 * postDelayed, so the default 5 becomes 5000 ms.
 */
class WebSocketManager(
    private val uri: URI,
    private val reconnectDelay: Long = 5,
    private val maxReconnectAttempts: Int = 5,
    private val heartbeatInterval: Long = 5
) {
    // 实例标识，用于调试
    private val instanceId = this.hashCode()

    /**
     * Set true only in onOpen and false on failure, close, disconnect and manualReconnect;
     * sendMessage and the heartbeat loop check it before sending.
     */
    private val isConnected = AtomicBoolean(false)
    /**
     * Reconnect and heartbeat runnables run on the main thread; removeCallbacksAndMessages(null)
     * on this handler drops every pending task at once.
     */
    private val handler = Handler(Looper.getMainLooper())

    // OkHttp 客户端
    private val client = TrackInstrument.trackOkHttpBuilder(
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.MILLISECONDS) // WebSocket需要无限读超时
    )

    // WebSocket 实例
    private var webSocket: WebSocket? = null
    /**
     * Single listener replaced by setCallback; while it is null, events are dropped.
     */
    private var callback: WebSocketCallback? = null

    // 状态管理
    private var currentState = WebSocketState.DISCONNECTED

    // 连接锁
    private val connectLock = Any()

    init {
        Log.d("WebSocketManager", "🆕 创建实例 [$instanceId]")
    }

    /**
     * Incremented before each scheduled retry and reset to 0 by onOpen, manualReconnect and
     * cancelReconnect, so each new outage gets the full budget.
     */
    private var reconnectAttempts = 0
    private var heartbeatRunnable: Runnable? = null
    /**
     * True after disconnect or closeClient; connect and manualReconnect clear it, so later
     * failures may retry again.
     */
    private var isManualDisconnect = false
    private var reconnectRunnable: Runnable? = null
    fun getReconnectAttempts(): Int = reconnectAttempts

    fun setCallback(callback: WebSocketCallback) {
        this.callback = callback
    }

    // 状态变更回调
    private fun updateState(newState: WebSocketState) {
        // Only real transitions reach the callback, so setting CONNECTING twice notifies once.
        if (currentState != newState) {
            currentState = newState
            callback?.onStateChanged(newState)
        }
    }

    // 连接WebSocket
    fun connect() {
        // connect is reached from public calls, sendMessage and reconnect(); Java monitors are
        // reentrant, so the call from reconnect(), which already holds connectLock, does not
        // deadlock.
        synchronized(connectLock) {
            // 已连接则跳过
            if (isConnected.get()) {
                Log.d("WebSocketManager", "⚠️ 实例 [${instanceId}] 已连接，跳过")
                return
            }

            // After a failure the state is RECONNECTING or DISCONNECTED, so a scheduled retry
            // passes this check; only listener callbacks, disconnect, closeClient or
            // manualReconnect move the state off CONNECTING.
            if (currentState == WebSocketState.CONNECTING) {
                Log.w(
                    "WebSocketManager",
                    "⚠️ 实例 [${instanceId}] 正在连接中，跳过重复连接请求"
                )
                return
            }

            // 如果已有WebSocket在尝试连接，先关闭它
            webSocket?.let {
                Log.d("WebSocketManager", "🔄 实例 [${instanceId}] 关闭旧连接后重新连接")
                // The old socket is replaced on the next lines, so its later onFailure or onClosed
                // fails the identity checks and is ignored.
                it.close(1000, "Reconnecting")
            }

            isManualDisconnect = false

            Log.d(
                "WebSocketManager",
                "📡 实例 [${instanceId}] 开始连接到 $uri [线程: ${Thread.currentThread().name}]"
            )
            updateState(WebSocketState.CONNECTING)

            val request = Request.Builder()
                .url(uri.toString())
                .build()

            // 创建新的WebSocket
            webSocket = client.newWebSocket(request, webSocketListener)
        }
    }

    // WebSocket监听器
    private val webSocketListener = object : WebSocketListener() {
        // Runs on an OkHttp thread and locks connectLock so it cannot interleave with connect or
        // disconnect.
        override fun onOpen(webSocket: WebSocket, response: Response): Unit = synchronized(connectLock) {
            super.onOpen(webSocket, response)
            Log.d(
                "WebSocketManager",
                "✅ 实例 [${instanceId}] 连接成功 [WebSocket@${webSocket.hashCode()}]"
            )

            // 检查是否有多个WebSocket实例同时存在
            if (this@WebSocketManager.webSocket != null && this@WebSocketManager.webSocket != webSocket) {
                // This fires when a socket other than the current one finishes its handshake, such
                // as one closed by a later connect; connected state is still set.
                Log.e(
                    "WebSocketManager",
                    "⚠️⚠️⚠️ 检测到多连接！旧连接: ${this@WebSocketManager.webSocket?.hashCode() ?: 0}, 新连接: ${webSocket.hashCode()}"
                )
            }

            isConnected.set(true)
            reconnectAttempts = 0
            updateState(WebSocketState.CONNECTED)
            // The first heartbeat is posted immediately on the main handler.
            startHeartbeat()
        }

        // Not locked; every text frame goes to onMessageReceived, and "pong" also triggers
        // onHeartbeatReceived.
        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)
            callback?.onMessageReceived(text)
            RumUtils.setCustomLog("收到信息:$text", "Youjia_WebSocket_Receive")
            if (text == "pong") {
                callback?.onHeartbeatReceived()
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?): Unit = synchronized(connectLock) {
            super.onFailure(webSocket, t, response)
            Log.e(
                "WebSocketManager",
                "❌ 实例 [${instanceId}] 连接失败 [WebSocket@${webSocket.hashCode()}]: ${t.message}"
            )
            Log.e("WebSocketManager", "   响应: ${response?.code} ${response?.message}")
            // Events from a replaced socket stop here without changing state.
            if (webSocket !== this@WebSocketManager.webSocket) return@synchronized
            isConnected.set(false)
            stopHeartbeat()
            callback?.onError(t)
            updateState(WebSocketState.ERROR)

            // 重连逻辑
            if (!isManualDisconnect && reconnectAttempts < maxReconnectAttempts) {
                // With maxReconnectAttempts = 5, failures one to five each schedule a retry; the
                // sixth in a row goes to the else branch.
                reconnectAttempts++
                updateState(WebSocketState.RECONNECTING)

                Log.d(
                    "WebSocketManager",
                    "🔄 实例 [${instanceId}] ${reconnectDelay}秒后进行第${reconnectAttempts}次重连 (总共${maxReconnectAttempts}次)"
                )

                // Kept so that cancelReconnect can remove it from the handler.
                reconnectRunnable = Runnable { reconnect() }
                handler.postDelayed(reconnectRunnable!!, reconnectDelay * 1000)
            } else {
                if (isManualDisconnect) {
                    Log.d(
                        "WebSocketManager",
                        "⏹️ 实例 [${instanceId}] 主动断开，不重连"
                    )
                } else {
                    Log.e(
                        "WebSocketManager",
                        "⛔ 实例 [${instanceId}] 重连次数已达上限(${maxReconnectAttempts}次)，停止重连"
                    )
                }
                // The callback sees ERROR and then DISCONNECTED on this path.
                updateState(WebSocketState.DISCONNECTED)
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String): Unit = synchronized(connectLock) {
            super.onClosed(webSocket, code, reason)
            Log.d(
                "WebSocketManager",
                "🔌 实例 [${instanceId}] 连接关闭 [WebSocket@${webSocket.hashCode()}], code: $code, reason: $reason"
            )
            // Same identity guard as onFailure; stale sockets leave state untouched.
            if (webSocket !== this@WebSocketManager.webSocket) return@synchronized

            isConnected.set(false)
            stopHeartbeat()

            // 非正常关闭且未达到最大重连次数时才重连
            if (code != 1000 && !isManualDisconnect && reconnectAttempts < maxReconnectAttempts) {
                // Code 1000 is the normal closure code in RFC 6455, so only other codes lead to a
                // retry.
                reconnectAttempts++
                updateState(WebSocketState.RECONNECTING)

                Log.d(
                    "WebSocketManager",
                    "🔄 实例 [${instanceId}] 异常关闭(code=$code)，${reconnectDelay}秒后进行第${reconnectAttempts}次重连"
                )

                reconnectRunnable = Runnable {
                    reconnect()
                }
                handler.postDelayed(reconnectRunnable!!, reconnectDelay * 1000)
            } else {
                // 正常关闭或达到最大次数，更新状态
                updateState(WebSocketState.DISCONNECTED)

                // This local shadows the close reason parameter; it is used only for the log line.
                val reason = when {
                    code == 1000 -> "正常关闭(1000)"
                    isManualDisconnect -> "主动断开"
                    reconnectAttempts >= maxReconnectAttempts -> "重连次数已达上限"
                    else -> "其他原因"
                }
                Log.d("WebSocketManager", "⏹️ 实例 [${instanceId}] $reason，不重连")
            }
        }
    }

    // 发送消息
    fun sendMessage(message: String): Boolean {
        // The message is not queued: the call starts a connect and returns false, so the caller
        // must resend after the socket opens.
        if (!isConnected.get()) {
            RumUtils.setCustomLog("发送失败: $message")
            // 发送失败时，尝试重新连接
            connect()
            return false
        }

        Log.d("WebSocket", "发送信息: ======> $message")
        // OkHttp's send returns false when the socket is closing or closed, or when its outgoing
        // buffer is full.
        val result = webSocket?.send(message) ?: false
        // Heartbeat frames ("ok") are kept out of the RUM log.
        if (message != "ok") {
            RumUtils.setCustomLog(if (result) "发送成功: $message" else "发送失败: $message")
        }
        return result
    }

    /**
     * Runs on the main thread from the handler; it rechecks the state because disconnect or an
     * open may have happened during the delay.
     */
    private fun reconnect(): Unit = synchronized(connectLock) {
        Log.d(
            "WebSocketManager",
            "🔄 实例 [${instanceId}] 准备重连，当前状态: $currentState, 已连接: ${isConnected.get()}, 主动断开: $isManualDisconnect"
        )

        if (isManualDisconnect) {
            Log.d("WebSocketManager", "⏹️ 实例 [${instanceId}] 已主动断开，取消重连")
            return@synchronized
        }

        if (currentState == WebSocketState.CONNECTING) {
            Log.w(
                "WebSocketManager",
                "⚠️ 实例 [${instanceId}] 正在连接中，跳过重连"
            )
            return@synchronized
        }

        if (!isConnected.get()) {
            Log.d(
                "WebSocketManager",
                "🔄 实例 [${instanceId}] 执行重连逻辑 (尝试 $reconnectAttempts/$maxReconnectAttempts)"
            )
            // 直接调用当前实例的connect，而不是创建新实例
            connect()
        } else {
            Log.d("WebSocketManager", "⚠️ 实例 [${instanceId}] 已连接，取消重连")
            // The socket opened during the delay, so the retry budget is restored.
            reconnectAttempts = 0
        }
    }

    fun manualReconnect() {
        synchronized(connectLock) {
            Log.d(
                "WebSocketManager",
                "🔧 实例 [${instanceId}] 手动重连，当前状态: $currentState [线程: ${Thread.currentThread().name}]"
            )

            // 取消所有待处理的重连和心跳任务
            cancelReconnect()
            stopHeartbeat()
            // Also drops any pending delayed connect from an earlier manualReconnect, so repeated
            // calls leave only one pending connect.
            handler.removeCallbacksAndMessages(null)

            Log.d("WebSocketManager", "🧹 实例 [${instanceId}] 已清除所有待处理任务")

            // 重置状态
            isManualDisconnect = false
            reconnectAttempts = 0

            // 关闭当前连接（如果存在）
            webSocket?.let {
                Log.d("WebSocketManager", "🔌 实例 [${instanceId}] 关闭当前连接")
                // webSocket still points here until the delayed connect, so this socket's
                // onClosed(1000) passes the identity check and takes the DISCONNECTED branch
                // without a retry.
                it.close(1000, "Manual reconnect")
            }

            isConnected.set(false)
            updateState(WebSocketState.DISCONNECTED)

            // 延迟5秒后重连
            Log.d("WebSocketManager", "⏳ 实例 [${instanceId}] 5秒后重新连接")
            // A fixed 5000 ms, independent of reconnectDelay.
            handler.postDelayed({
                Log.d(
                    "WebSocketManager",
                    "▶️ 实例 [${instanceId}] 执行延迟重连 [线程: ${Thread.currentThread().name}]"
                )
                connect()
            }, 5000)
        }
    }

    // 检查是否需要手动重连
    fun isConnectionAlive(): Boolean {
        // Both must hold; after disconnect the reference stays non-null but the flag is false.
        return isConnected.get() && webSocket != null
    }

    // 心跳包管理
    private fun startHeartbeat() {
        // Clearing first prevents two heartbeat loops when onOpen fires again.
        stopHeartbeat()

        Log.d(
            "WebSocketManager",
            "💓 实例 [$instanceId] 开始心跳, 间隔: ${heartbeatInterval}秒"
        )

        heartbeatRunnable = object : Runnable {
            override fun run(): Unit = synchronized(connectLock) {
                if (isConnected.get()) {
                    val success = sendMessage("ok")
                    if (success) {
                        // The loop reschedules only after a successful send; a failed send ends
                        // it, and only the retry below may restart it through onOpen.
                        handler.postDelayed(this, heartbeatInterval * 1000)
                    } else {
                        Log.w(
                            "WebSocketManager",
                            "⚠️ 实例 [$instanceId] 心跳发送失败，可能连接已断开"
                        )

                        // 心跳失败时，触发重连
                        if (!isManualDisconnect && reconnectAttempts < maxReconnectAttempts) {
                            // Shares the budget with onFailure and onClosed, so mixed failures
                            // count toward the same limit.
                            reconnectAttempts++
                            updateState(WebSocketState.RECONNECTING)

                            Log.d(
                                "WebSocketManager",
                                "🔄 实例 [$instanceId] 心跳失败，${reconnectDelay}秒后进行第${reconnectAttempts}次重连"
                            )

                            reconnectRunnable = Runnable { reconnect() }
                            handler.postDelayed(reconnectRunnable!!, reconnectDelay * 1000)
                        }
                    }
                } else {
                    Log.w(
                        "WebSocketManager",
                        "⚠️ 实例 [$instanceId] 连接已断开，停止心跳"
                    )
                }
            }
        }
        // post, not postDelayed, so the first "ok" goes out right after opening.
        handler.post(heartbeatRunnable!!)
    }

    private fun stopHeartbeat() {
        heartbeatRunnable?.let {
            Log.d("WebSocketManager", "🛑 实例 [$instanceId] 停止心跳")
            handler.removeCallbacks(it)
            heartbeatRunnable = null
        }
    }


    private fun cancelReconnect() {
        reconnectRunnable?.let {
            Log.d("WebSocketManager", "🚫 实例 [$instanceId] 取消重连任务")
            handler.removeCallbacks(it)
            reconnectRunnable = null
        }
        // Resetting here means disconnect and closeClient also restore the full retry budget.
        reconnectAttempts = 0
    }

    // 关闭连接
    fun disconnect() {
        synchronized(connectLock) {
            Log.d(
                "WebSocketManager",
                "🔌 实例 [$instanceId] 主动断开连接，当前状态: $currentState [线程: ${Thread.currentThread().name}]"
            )
            // Set before close() so that the resulting onClosed or onFailure does not schedule a
            // retry.
            isManualDisconnect = true
            stopHeartbeat()
            cancelReconnect()
            // Clears tasks not tracked in fields, such as the delayed connect from
            // manualReconnect.
            handler.removeCallbacksAndMessages(null)

            webSocket?.let {
                Log.d(
                    "WebSocketManager",
                    "🔌 实例 [$instanceId] 关闭 WebSocket [${it.hashCode()}]"
                )
                it.close(1000, "Normal closure")
            }
            isConnected.set(false)
            updateState(WebSocketState.DISCONNECTED)
        }
    }

    // 检查连接状态
    fun isConnected(): Boolean = isConnected.get()

    // 获取详细状态
    fun getState(): WebSocketState = currentState

    // 关闭客户端（完全销毁）
    fun closeClient() {
        synchronized(connectLock) {
            Log.d(
                "WebSocketManager",
                "🗑️ 实例 [$instanceId] 关闭客户端（完全销毁），当前状态: $currentState [线程: ${Thread.currentThread().name}]"
            )
            isManualDisconnect = true
            stopHeartbeat()
            cancelReconnect()
            // 清除所有 Handler 任务
            handler.removeCallbacksAndMessages(null)
            Log.d("WebSocketManager", "🧹 实例 [$instanceId] 已清除所有 Handler 任务")

            webSocket?.let {
                Log.d(
                    "WebSocketManager",
                    "🔌 实例 [$instanceId] 关闭 WebSocket [${it.hashCode()}]"
                )
                it.close(1000, "Client closing")
            }
            isConnected.set(false)
            updateState(WebSocketState.DISCONNECTED)
            Log.d("WebSocketManager", "🛑 实例 [$instanceId] 关闭 OkHttp 线程池")
            // Runs after the socket's close has been requested; the executor stops taking new
            // tasks.
            client.dispatcher.executorService.shutdown()
            Log.d("WebSocketManager", "✅ 实例 [$instanceId] 客户端完全关闭")
        }
    }

    /**
     * Only logs when the instance is collected.
     */
    protected fun finalize() {
        Log.w("WebSocketManager", "♻️ 实例 [$instanceId] 被 GC 回收")
    }
}
