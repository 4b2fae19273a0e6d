package com.quararen.ut

import android.content.Context

object ScreenUtil {

    @JvmStatic
    fun getScreenWidth(): Int = AppCache.getContext().resources.displayMetrics.widthPixels

    private fun screenHeight(): Int = AppCache.getContext().resources.displayMetrics.heightPixels

    @JvmStatic
    fun getWidth(): Int = getScreenWidth()

    @JvmStatic
    fun c(): Int = getScreenWidth()

    @JvmStatic
    fun d(): Int = screenHeight()

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun b(context: Context): Int = getStatusBarHeight(context)
}
