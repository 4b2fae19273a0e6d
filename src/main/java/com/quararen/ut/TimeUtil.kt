/*
 * Date helpers that use the default time zone and locale.
 */
package com.quararen.ut

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtil {

    enum class Format(val pattern: String) {
        Y_M_D_H_M("yyyy-MM-dd HH:mm"),
        Y_M_D_H_M_SLASH("yyyy/MM/dd HH:mm")
    }

    @JvmStatic
    fun isSameDay(first: Date, second: Date): Boolean {
        val a = Calendar.getInstance().apply { time = first }
        val b = Calendar.getInstance().apply { time = second }
        // Equal YEAR and DAY_OF_YEAR mean the same calendar day in the default time zone, whatever
        // the time of day.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) &&
            a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }

    @JvmStatic
    fun convertFormat(time: String?, fromPattern: String, toPattern: String): String {
        // Null or empty input gives "", and text that fails to parse is returned unchanged.
        if (time.isNullOrEmpty()) return ""
        return try {
            // A new formatter is made on each call, so none is shared between threads. parse reads
            // from the start of the text and may ignore trailing text.
            val date = SimpleDateFormat(fromPattern, Locale.getDefault()).parse(time) ?: return time
            SimpleDateFormat(toPattern, Locale.getDefault()).format(date)
        } catch (e: ParseException) {
            time
        }
    }
}
