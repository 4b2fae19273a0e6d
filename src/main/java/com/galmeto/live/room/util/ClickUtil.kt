package com.galmeto.live.room.util

/**
 * Guards room buttons against repeated taps.
 */
object ClickUtil {

    private const val MIN_CLICK_INTERVAL = 800L

    private var lastClickTime = 0L

    /**
     * True when this tap may go ahead: at least MIN_CLICK_INTERVAL ms since the last accepted tap.
     * A tap that comes too fast returns false and does not move the window.
     */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < MIN_CLICK_INTERVAL) return false
        lastClickTime = now
        return true
    }
}
