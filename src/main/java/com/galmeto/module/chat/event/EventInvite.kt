package com.galmeto.module.chat.event

/**
 * Posted on the event bus when the peer answers a guild invite: [status] 0 is accepted, anything
 * else rejected.
 */
class EventInvite(val status: Int)
