package com.galmeto.base.bean.event

/** Posted before entering another room so the room being watched closes itself. */
class EventCloseWatchLive(val isClose: Boolean)
