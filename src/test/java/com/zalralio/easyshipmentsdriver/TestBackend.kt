package com.zalralio.easyshipmentsdriver

import android.os.Looper
import com.zalralio.backend.BackendServer
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The backend stand-in for tests: one server, on one free port, that the app's URL settings point at. */
object TestBackend {
    private var running: BackendServer? = null
    private var port = 0

    val server: BackendServer get() = running ?: reset()

    /**
     * Starts the stand-in if it is not running (again on the same port), reloads its seed data and
     * points the base_url/h5_url settings at it. Call it before each test.
     */
    fun reset(): BackendServer {
        val server = running ?: BackendServer(port).start().also { running = it; port = it.port }
        server.reset()
        System.setProperty("base_url", server.baseUrl)
        System.setProperty("h5_url", server.baseUrl + "h5/")
        return server
    }

    /** Stops the stand-in: calls meet a closed port until the next [reset]. */
    fun stop() {
        running?.stop()
        running = null
    }

    /** Runs the main looper's work, the clock moving on 10 ms a turn, until [condition] holds; fails after [timeoutMs]. */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
            Thread.sleep(10)
        }
    }
}
