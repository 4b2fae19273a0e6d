/*
 * Runs work on the main thread through one Handler bound to the main Looper.
 */
package com.quararen.ut

import android.os.Handler
import android.os.Looper

object MainThreadHelper {

    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        // On the main thread the work runs at once, so code after the call sees it done; from
        // other threads it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else handler.post(runnable)
    }

    @JvmStatic
    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }

    @JvmStatic
    fun removeCallbacks(runnable: Runnable) {
        // Removes only pending posts of this same Runnable instance.
        handler.removeCallbacks(runnable)
    }
}
