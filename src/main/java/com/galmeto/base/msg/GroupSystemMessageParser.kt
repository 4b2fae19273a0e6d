package com.galmeto.base.msg

import com.galmeto.im.MessageParser

/**
 * System messages of IM groups (joins, kicks, dismissal).
 */
class GroupSystemMessageParser : MessageParser
