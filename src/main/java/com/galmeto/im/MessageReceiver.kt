package com.galmeto.im

/**
 * Receives IM messages and hands them to the registered parsers.
 */
object MessageReceiver {
    private val parsers = mutableListOf<MessageParser>()

    @JvmStatic
    fun a(parser: MessageParser) {
        parsers.add(parser)
    }
}
