package com.galmeto.base.encrypt

import android.util.Base64

/** Base64 helpers for IM payloads that may arrive either as plain text or Base64-encoded. */
object Base64Utils {

    private val BASE64 = Regex("^[A-Za-z0-9+/\\r\\n]+={0,2}$")

    /**
     * True when str looks like Base64 (only the Base64 alphabet, length a multiple of 4 once line
     * breaks are dropped). Plain JSON never passes: it contains braces and quotes.
     */
    @JvmStatic
    fun isCheck(str: String?): Boolean {
        if (str.isNullOrEmpty() || !BASE64.matches(str)) return false
        return str.count { it != '\r' && it != '\n' } % 4 == 0
    }

    @JvmStatic
    fun decode(str: String): ByteArray = Base64.decode(str, Base64.DEFAULT)
}
