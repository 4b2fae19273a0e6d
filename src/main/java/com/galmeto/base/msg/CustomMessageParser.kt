package com.galmeto.base.msg

import com.galmeto.im.MessageParser

/**
 * The app's custom messages (gifts, notices, room events).
 */
class CustomMessageParser : MessageParser
