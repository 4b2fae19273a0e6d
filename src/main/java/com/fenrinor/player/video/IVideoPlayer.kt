package com.fenrinor.player.video

import android.net.Uri
import com.fenrinor.player.PlayerStatusListener
import com.fenrinor.player.video.contronller.IController

/**
 * A video player. Its state goes through the STATE_* values below, reported to the status
 * listeners and the controller.
 */
interface IVideoPlayer {

    /** Sets the video; [headers] go with an http request, [looping] replays it endlessly. */
    fun setUp(uri: Uri?, headers: Map<String, String>?, looping: Boolean)

    fun setUp(uri: Uri?) = setUp(uri, null, false)

    /** Starts (or restarts after stop, completion or error) the video set up. */
    fun startPlay()

    fun pause()

    /** Continues a paused video. */
    fun resume()

    /** Stops playing; [startPlay] plays the same video again from its start. */
    fun stopPlay()

    /** Stops and frees the decoder. */
    fun release()

    fun isPlaying(): Boolean

    fun isPaused(): Boolean

    /** Prepared and neither stopped nor failed: position and duration are known. */
    fun isInPlaybackState(): Boolean

    /** Milliseconds, 0 before prepared. */
    fun getDuration(): Long

    /** Milliseconds. */
    fun getCurrentPosition(): Long

    fun getBufferPercentage(): Int

    /** 0 mutes, 1 is full volume. */
    fun setVolume(volume: Float)

    fun isMuted(): Boolean

    fun isFullScreen(): Boolean

    /** @return true when the player was full screen */
    fun exitFullScreen(): Boolean

    /** Adds ([add] true) or removes a status listener. */
    fun addPlayStatusListener(listener: PlayerStatusListener, add: Boolean)

    /** Lays [controller]'s view over the player and keeps it told of the state; null removes it. */
    fun setController(controller: IController?)

    fun bindPlayerStatusListener(listener: PlayerStatusListener, bind: Boolean) = addPlayStatusListener(listener, bind)

    companion object {
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        const val STATE_PREPARED = 2
        const val STATE_STOPPED = 4
        const val STATE_PLAYING = 5
        const val STATE_PAUSED = 6
        const val STATE_BUFFERING = 7
        const val STATE_COMPLETED = 9
        const val STATE_RELEASED = 10

        const val MODE_NORMAL = 0
        const val MODE_FULL_SCREEN = 1
    }
}
