/*
 * Runs WebSocketManager against the backend's socket server. A callback records messages, state
 * changes and heartbeats into fields that the tests poll. Connecting, heartbeats and server pushes
 * arrive asynchronously, so waitUntil advances the paused main looper in real time until each
 * condition holds. Each manager connects on its own token path, which lets the backend push to,
 * record and drop that one connection. Each test ends with closeClient.
 */
package com.garlator.lib_base

import com.garlator.lib_base.data.local.Constant
import com.garlator.lib_base.utils.WebSocketCallback
import com.garlator.lib_base.utils.WebSocketManager
import com.garlator.lib_base.utils.WebSocketState
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.waitUntil
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebSocketManagerTest {

    /**
     * Copy-on-write lists let the test thread read while callbacks add to them.
     */
    private val received = CopyOnWriteArrayList<String>()
    private val states = CopyOnWriteArrayList<WebSocketState>()
    private var heartbeats = 0

    private fun manager(token: String): WebSocketManager {
        // Read only for its side effect: it starts the backend once and sets the address
        // properties before Constant.WS is read. The small delay, attempt and heartbeat values
        // keep reconnects and heartbeats within waitUntil's timeout.
        backend
        return WebSocketManager(URI("${Constant.WS}/$token"), reconnectDelay = 1, maxReconnectAttempts = 2, heartbeatInterval = 1).apply {
            setCallback(object : WebSocketCallback {
                override fun onStateChanged(state: WebSocketState) { states.add(state) }
                override fun onMessageReceived(message: String) { received.add(message) }
                override fun onHeartbeatReceived() { heartbeats++ }
                override fun onError(throwable: Throwable) {}
            })
        }
    }

    @Test
    fun connectsSendsReceivesAndBeatsItsHeart() {
        val ws = manager("ws-a")
        ws.connect()
        waitUntil { ws.isConnected() && heartbeats >= 1 }
        // The backend records frames as token-to-text pairs; an "ok" frame on ws-a must be among
        // them once connected.
        assertTrue(backend.frames.contains("ws-a" to "ok"))
        assertTrue(ws.sendMessage("""{"cmd":50}"""))
        backend.push("ws-a", "hello")
        waitUntil { backend.frames.contains("ws-a" to """{"cmd":50}""") && received.contains("hello") }
        ws.disconnect()
        // After disconnect the state is DISCONNECTED at once, and sendMessage reports failure
        // instead of queuing the text.
        assertEquals(WebSocketState.DISCONNECTED, ws.getState())
        assertFalse(ws.sendMessage("lost"))
        ws.closeClient()
    }

    @Test
    fun reconnectsAfterTheServerDropsIt() {
        val ws = manager("ws-b")
        ws.connect()
        waitUntil { backend.isConnected("ws-b") }
        // The server side closes the connection, which should move the manager into RECONNECTING
        // and then back to connected.
        backend.drop("ws-b")
        waitUntil { states.contains(WebSocketState.RECONNECTING) }
        waitUntil { ws.isConnected() && backend.isConnected("ws-b") }
        // The attempt counter is back at 0 once a reconnect has succeeded.
        assertEquals(0, ws.getReconnectAttempts())
        ws.closeClient()
    }
}
