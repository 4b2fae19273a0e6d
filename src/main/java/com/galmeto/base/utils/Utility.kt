package com.galmeto.base.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.SystemClock
import com.quararen.ut.AppCache

object Utility {
    private const val MIN_CLICK_INTERVAL = 1000L

    private var lastClickTime = 0L

    /**
     * 1 when the app's process runs in the foreground, else 2.
     */
    @JvmStatic
    fun getAppSatus(context: Context, packageName: String): Int {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val foreground = manager.runningAppProcesses?.any {
            it.processName == packageName && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } ?: false
        return if (foreground) 1 else 2
    }

    /**
     * The package name without its first four characters and dots: the key of the host lookup.
     */
    @JvmStatic
    fun getSpiderKey(): String = AppCache.getContext().packageName.substring(4).replace(".", "")

    /**
     * True when the last click was long enough ago; a click that comes too soon is refused.
     */
    @JvmStatic
    fun checkFastDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < MIN_CLICK_INTERVAL) return false
        lastClickTime = now
        return true
    }

    @JvmStatic
    fun getPhoneBrand(): String = Build.BRAND

    @JvmStatic
    fun getBuildVersion(): String = Build.VERSION.RELEASE

    @JvmStatic
    fun getErrMsg(message: String?): String = message ?: ""

    /**
     * Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05".
     */
    @JvmStatic
    fun secToTime(seconds: String): String = secToTime(seconds.toIntOrNull() ?: 0)

    @JvmStatic
    fun secToTime(seconds: Int): String =
        String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
}
