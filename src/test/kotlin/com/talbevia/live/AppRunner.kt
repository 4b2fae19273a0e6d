package com.talbevia.live

import android.app.Activity
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.ApiServer

/**
 * Runs the program as a user does: against the API stand-in, letting the main looper run while
 * the app's requests come back.
 */
object AppRunner {
    /** One stand-in for the whole run; the app finds it through the "host.config" setting. */
    val server: ApiServer by lazy {
        ApiServer.start().also { System.setProperty("host.config", it.hostConfigUrl) }
    }

    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        ShadowLooper.idleMainLooper()
    }

    /** The next screen the activity opens, once it opens one. */
    fun nextScreen(activity: Activity): Intent {
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        (if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)).setup().get()
}
