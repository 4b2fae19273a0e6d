package com.galmeto.base.event

import com.galmeto.im.msg.IMMessage

/** Posted after a message was sent outside a chat screen, so open chat lists can show it. */
class EventMessageSend(val message: IMMessage<*>)
