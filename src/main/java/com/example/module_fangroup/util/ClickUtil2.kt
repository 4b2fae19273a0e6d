package com.example.module_fangroup.util

/** Guards against double taps: canClick() is true at most once per MIN_INTERVAL_MS. */
object ClickUtil2 {
    private const val MIN_INTERVAL_MS = 800L

    private var lastClickTime = 0L

    @JvmStatic
    fun canClick(): Boolean {
        val now = System.currentTimeMillis()
        if (lastClickTime != 0L && now - lastClickTime < MIN_INTERVAL_MS) {
            return false
        }
        lastClickTime = now
        return true
    }
}
