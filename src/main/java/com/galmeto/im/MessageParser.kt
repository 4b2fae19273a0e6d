package com.galmeto.im

/**
 * Turns one kind of incoming IM message into the app's message.
 */
interface MessageParser
