package com.fenrinor.player.utils

import java.util.Locale

object PalyerUtil {
    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on; a negative time shows as "00:00".
     */
    @JvmStatic
    fun formatTime(millis: Long): String {
        val totalSeconds = if (millis <= 0) 0 else millis / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }
}
