/*
 * Screen size comes from the AppCache context's display metrics, and the status bar height from
 * the system dimen resource.
 */
package com.quararen.ut

import android.content.Context

object ScreenUtil {

    @JvmStatic
    fun getScreenWidth(): Int = AppCache.getContext().resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = AppCache.getContext().resources.displayMetrics.heightPixels

    @JvmStatic
    fun getWidth(): Int = getScreenWidth()

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        // 0 when the platform has no status_bar_height resource.
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
