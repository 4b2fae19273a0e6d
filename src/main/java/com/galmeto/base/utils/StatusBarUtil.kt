/*
 * Reads the status bar height from the platform dimension and lets an activity draw under a
 * transparent status bar.
 */
package com.galmeto.base.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View

object StatusBarUtil {

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        val resources = (context ?: return 0).resources
        // Returns 0 when the context is null or the platform has no such resource.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Content is drawn under a transparent status bar.
     */
    @JvmStatic
    fun transparentStatusBar(activity: Activity) {
        // Assignment replaces every flag set on the decor view before, not only these two.
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        activity.window.statusBarColor = Color.TRANSPARENT
    }
}
