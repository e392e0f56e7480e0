/*
 * Checks the app-wide websocket manager against the in-process backend: it connects with the saved
 * token, sends and receives frames through listeners, and reconnects after the server drops the
 * link. Listeners record every state change and message.
 */
package com.welrovia.wawaji.platform

import android.os.Looper
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.utils.WebSocketState
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.waitUntil
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppWebSocketManagerTest {

    @Test
    fun connectsWithTheSavedTokenSendsListensAndReconnects() {
        // Touching backend starts it before the manager tries to connect.
        backend
        // Copy-on-write lists let the listener add entries while the test thread reads them in
        // waitUntil.
        val states = CopyOnWriteArrayList<WebSocketState>()
        val messages = CopyOnWriteArrayList<String>()
        val listener = object : AppWebSocketManager.Listener {
            override fun onStateChanged(state: WebSocketState) { states.add(state) }
            override fun onMessage(message: String) { messages.add(message) }
        }
        AppWebSocketManager.addListener(listener)
        UserManager.saveToken("ws-app")
        // The token is saved before init, so the manager connects as ws-app.
        AppWebSocketManager.init()
        waitUntil { AppWebSocketManager.isConnected() && backend.isConnected("ws-app") }
        assertEquals(WebSocketState.CONNECTED, AppWebSocketManager.getState())

        assertTrue(AppWebSocketManager.send("""{"cmd":50,"roomId":"7"}"""))
        backend.push("ws-app", """{"serviceType":"room","cmd":260}""")
        // Both directions must arrive: the sent frame at the backend and the pushed frame at the
        // listener.
        waitUntil { backend.frames.contains("ws-app" to """{"cmd":50,"roomId":"7"}""")
            && messages.contains("""{"serviceType":"room","cmd":260}""") }

        // After the server drops the connection the manager reports RECONNECTING, and 5 seconds of
        // looper time let its retry delay pass.
        backend.drop("ws-app")
        waitUntil { states.contains(WebSocketState.RECONNECTING) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitUntil { AppWebSocketManager.isConnected() && backend.isConnected("ws-app") }
        AppWebSocketManager.removeListener(listener)
    }
}
