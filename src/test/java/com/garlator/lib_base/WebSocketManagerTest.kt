package com.garlator.lib_base

import com.garlator.lib_base.utils.WebSocketCallback
import com.garlator.lib_base.utils.WebSocketManager
import com.garlator.lib_base.utils.WebSocketState
import com.welrovia.wawaji.waitUntil
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebSocketManagerTest {

    private val server = MockWebServer()
    private val serverReceived = CopyOnWriteArrayList<String>()
    private val clientReceived = CopyOnWriteArrayList<String>()
    private val states = CopyOnWriteArrayList<WebSocketState>()
    private var heartbeats = 0
    private var opened = CopyOnWriteArrayList<WebSocket>()

    private fun upgrade() = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            opened.add(webSocket)
            webSocket.send("pong")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            serverReceived.add(text)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
        }
    })

    private fun manager() = WebSocketManager(URI(server.url("/ws/token").toString().replace("http", "ws")),
        reconnectDelay = 1, maxReconnectAttempts = 2, heartbeatInterval = 1).apply {
        setCallback(object : WebSocketCallback {
            override fun onStateChanged(state: WebSocketState) { states.add(state) }
            override fun onMessageReceived(message: String) { clientReceived.add(message) }
            override fun onHeartbeatReceived() { heartbeats++ }
            override fun onError(throwable: Throwable) {}
        })
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun connectsSendsReceivesAndBeatsItsHeart() {
        server.enqueue(upgrade())
        val ws = manager()
        ws.connect()
        waitUntil { ws.isConnected() && heartbeats == 1 }
        assertEquals(listOf("pong"), clientReceived)
        assertTrue(ws.sendMessage("""{"cmd":50}"""))
        waitUntil { serverReceived.contains("""{"cmd":50}""") && serverReceived.contains("ok") }
        ws.disconnect()
        assertEquals(WebSocketState.DISCONNECTED, ws.getState())
        assertTrue(!ws.sendMessage("lost"))
        ws.closeClient()
    }

    @Test
    fun reconnectsAfterTheServerDropsIt() {
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST))
        server.enqueue(upgrade())
        val ws = manager()
        ws.connect()
        waitUntil { states.contains(WebSocketState.RECONNECTING) }
        waitUntil(8000) { ws.isConnected() && opened.size == 1 }
        assertEquals(0, ws.getReconnectAttempts())
        ws.closeClient()
    }
}
