package com.fenrinor.player.utils

import android.util.Log

/**
 * The player library's log.
 */
object LogUtil {
    private const val TAG = "VideoPlayer"

    @JvmStatic
    fun d(msg: String?) {
        Log.d(TAG, msg ?: "null")
    }

    @JvmStatic
    fun e(msg: String?, tr: Throwable?) {
        Log.e(TAG, msg ?: "null", tr)
    }
}
