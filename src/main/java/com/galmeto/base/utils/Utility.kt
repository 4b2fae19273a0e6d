package com.galmeto.base.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.quararen.ut.AppCache

object Utility {
    private const val MIN_CLICK_INTERVAL = 1000L

    private var lastClickTime = -MIN_CLICK_INTERVAL

    private var lastLiveRefreshTime = 0L

    /**
     * True at most once a minute: the live room reloads its room list when the user pages back to
     * the first room after the list is a minute old.
     */
    @JvmStatic
    fun isOneMinuteLiveRefresh(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastLiveRefreshTime != 0L && now - lastLiveRefreshTime < 60_000L) return false
        lastLiveRefreshTime = now
        return true
    }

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
        if (now - lastClickTime in 0 until MIN_CLICK_INTERVAL) return false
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

    /** Minutes and seconds, e.g. 125 gives "02:05". */
    @JvmStatic
    fun secToTime2(seconds: Long): String = String.format("%02d:%02d", seconds / 60, seconds % 60)

    /**
     * A count as shown to users: below ten thousand as it is, above in 万 with one decimal, e.g.
     * 12345 gives "1.2万".
     */
    @JvmStatic
    fun numformat(value: Double): String =
        if (value < 10000) value.toLong().toString() else String.format("%.1f万", value / 10000)

    @JvmStatic
    fun numformat(value: Float): String = numformat(value.toDouble())

    /** A balance: two decimals, in 万 from ten thousand on. */
    @JvmStatic
    fun numformat2(value: Double): String =
        if (value < 10000) String.format("%.2f", value) else String.format("%.2f万", value / 10000)

    @JvmStatic
    fun isNumeric(text: String?): Boolean = !text.isNullOrEmpty() && text.all { it.isDigit() }

    @JvmStatic
    fun closeKeybord(view: View, context: Context) {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The level badge: the level number on a colour of its tier (every ten levels).
     */
    @JvmStatic
    fun getSmallLevelBg(level: Int, textView: TextView) {
        textView.text = level.toString()
        textView.setBackgroundColor(LEVEL_COLORS[(level / 10).coerceIn(0, LEVEL_COLORS.size - 1)])
    }

    private val LEVEL_COLORS = intArrayOf(
        0xFF8BC34A.toInt(), 0xFF03A9F4.toInt(), 0xFF3F51B5.toInt(), 0xFF9C27B0.toInt(),
        0xFFE91E63.toInt(), 0xFFFF9800.toInt(), 0xFFF44336.toInt()
    )
}
