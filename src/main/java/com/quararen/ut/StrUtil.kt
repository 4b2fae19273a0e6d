/*
 * Turns null into an empty string and returns other text unchanged.
 */
package com.quararen.ut

object StrUtil {

    @JvmStatic
    fun nullToEmpty(text: String?): String = text ?: ""
}
