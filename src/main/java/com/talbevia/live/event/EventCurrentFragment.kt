package com.talbevia.live.event

/** EventBus message: show the home page tab at [index]. */
class EventCurrentFragment(val index: Int)
