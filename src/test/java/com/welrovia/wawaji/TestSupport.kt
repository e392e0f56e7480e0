package com.welrovia.wawaji

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendStandIn

/**
 * The backend stand-in, started once for the test run: the app keeps the first server address
 * it reads (DataRepository builds its Retrofit service once), so every test talks to this one.
 */
val backend: BackendStandIn by lazy { BackendStandIn().start() }

/**
 * Lets the paused main looper, and its clock, follow real time until [condition] holds, or
 * fails after [timeoutMs].
 */
fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in ${timeoutMs}ms")
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }
}
