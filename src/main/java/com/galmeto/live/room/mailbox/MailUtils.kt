package com.galmeto.live.room.mailbox

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates of the mailbox. The server sends a mail's init_time as "yyyy-MM-dd HH:mm:ss" (some
 * answers carry only the day, or seconds since the epoch); the pages show it as a day or as a
 * full time. An unreadable time parses to null and formats to "".
 */
object MailUtils {

    private const val SERVER_TIME = "yyyy-MM-dd HH:mm:ss"
    private const val SERVER_DAY = "yyyy-MM-dd"

    /** The inbox list's date: the day only. */
    fun parseDate(time: String?): Date? = parse(time)

    fun formatDate(date: Date?): String = format(date, "yyyy-MM-dd")

    /** The sent-mail list's date (shown with formatDate). */
    fun toDate(time: String?): Date? = parse(time)

    /** The mail detail's date: day and time. */
    fun parseTime(time: String?): Date? = parse(time)

    fun formatTime(date: Date?): String = format(date, "yyyy-MM-dd HH:mm")

    private fun parse(time: String?): Date? {
        val text = time?.trim()
        if (text.isNullOrEmpty()) return null
        text.toLongOrNull()?.let { return Date(if (it < 100_000_000_000L) it * 1000 else it) }
        for (pattern in arrayOf(SERVER_TIME, SERVER_DAY)) {
            try {
                return SimpleDateFormat(pattern, Locale.CHINA).parse(text)
            } catch (e: ParseException) {
                // try the next pattern
            }
        }
        return null
    }

    private fun format(date: Date?, pattern: String): String =
        if (date == null) "" else SimpleDateFormat(pattern, Locale.CHINA).format(date)
}
