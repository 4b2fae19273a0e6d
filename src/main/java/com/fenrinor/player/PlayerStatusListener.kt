package com.fenrinor.player

/**
 * Hears a video player's state (the IVideoPlayer.STATE_* values) and mode (MODE_*) changes.
 */
interface PlayerStatusListener {
    fun onPlayStateChanged(status: Int)

    fun onPlayModeChanged(model: Int)
}
