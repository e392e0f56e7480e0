package com.welrovia.wawaji

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendStandIn

/**
 * The backend stand-in, started once for the test run: the app keeps the first server address
 * it reads (DataRepository builds its Retrofit service once), so every test talks to this one.
 * Each Robolectric sandbox (a test class with another graphics mode gets its own) starts its own
 * stand-in, and the WebSocket address is read afresh on each connect; so each use points the
 * system properties back at this sandbox's stand-in.
 */
val backend: BackendStandIn get() = started.also {
    System.setProperty("wawaji.url", it.url)
    System.setProperty("wawaji.ws", startedWs)
}

private lateinit var startedWs: String
private val started: BackendStandIn by lazy { BackendStandIn().start().also { startedWs = System.getProperty("wawaji.ws") } }

/**
 * Lets the paused main looper, and its clock, follow real time until [condition] holds, or
 * fails after [timeoutMs].
 */
fun waitUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in ${timeoutMs}ms")
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }
}
