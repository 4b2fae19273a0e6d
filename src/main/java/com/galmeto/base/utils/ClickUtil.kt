package com.galmeto.base.utils

import android.view.View

var lastTime: Long = 0

fun View.clickNoRepeat(interval: Long = 400, onClick: (View) -> Unit) {
    setOnClickListener { view ->
        val currentTimeMillis = System.currentTimeMillis()
        if (lastTime != 0L && currentTimeMillis - lastTime < interval) {
            // lastTime is one top-level value shared by every view using this, so a click on any
            // view within interval ignores clicks on all others.
            return@setOnClickListener
        }
        lastTime = currentTimeMillis
        onClick(view)
    }
}

/**
 * Guards buttons against repeated taps.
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
