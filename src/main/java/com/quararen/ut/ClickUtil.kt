/*
 * Global tap throttle: one shared timestamp means accepted clicks are at least 500 ms apart across
 * all callers.
 */
package com.quararen.ut

object ClickUtil {

    private const val MIN_INTERVAL = 500L

    private var lastClickTime = 0L

    @JvmStatic
    fun canClick(): Boolean {
        val now = System.currentTimeMillis()
        // A rejected click leaves the time unchanged: accepted at 1000, rejected at 1300, accepted
        // again at 1500.
        if (now - lastClickTime < MIN_INTERVAL) return false
        lastClickTime = now
        return true
    }

    @JvmStatic
    fun isValidClick(): Boolean = canClick()
}
