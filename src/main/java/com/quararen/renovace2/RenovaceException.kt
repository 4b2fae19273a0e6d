package com.quararen.renovace2

/**
 * A response whose code is not the success code.
 */
class RenovaceException(val code: Int, message: String?) : RuntimeException(message) {
    fun errorCode() = code
}
