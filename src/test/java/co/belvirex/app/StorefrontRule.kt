package co.belvirex.app

import android.os.Looper
import co.belvirex.commondomain.global.BelvirexConfiguration
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import standin.StorefrontServer

/** Runs the storefront stand-in for a test and points every application's storefront setting at it. */
class StorefrontRule : ExternalResource() {
    private lateinit var server: StorefrontServer

    override fun before() {
        server = StorefrontServer()
        BelvirexConfiguration.applications.forEach { it.storefrontUrl = server.url }
    }

    override fun after() = server.close()
}

/** Runs the main looper until [condition] holds, for work that a coroutine finishes off the main thread. */
fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "Timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
