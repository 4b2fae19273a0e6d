package com.talbevia.live.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Day bookkeeping of the start-up activity dialog: the day it was last shown is stored as
 * "yyyy-MM-dd", and it may show again once the current day differs.
 */
object ActiveUtils {
    private const val PATTERN = "yyyy-MM-dd"

    /** Formats a time in milliseconds, given as text, to its day; unparsable text counts as now. */
    @JvmStatic
    fun formatDate(millis: String): String {
        val time = millis.toLongOrNull() ?: System.currentTimeMillis()
        return SimpleDateFormat(PATTERN, Locale.getDefault()).format(Date(time))
    }

    /** True when today is not the stored day. */
    @JvmStatic
    fun isNextDay(lastShowDay: String): Boolean =
        formatDate(System.currentTimeMillis().toString()) != lastShowDay
}
