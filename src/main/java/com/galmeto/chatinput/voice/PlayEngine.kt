package com.galmeto.chatinput.voice

import android.media.AudioAttributes
import android.media.MediaPlayer
import com.quararen.logger.LogUtil

/**
 * Plays one voice clip (a file path or URL) at a time. Starting a clip stops the one playing; asking
 * for the clip that is playing stops it. The clip's [AnimInterface] hears when it starts and stops.
 */
object PlayEngine {

    /** Play state of one clip, for its animation. */
    interface AnimInterface {
        /** The clip stopped (finished, stopped, failed or replaced). */
        fun onStop()

        /** The clip started playing. */
        fun onStart()
    }

    private var player: MediaPlayer? = null
    private var currentSource: String? = null
    private var currentAnim: AnimInterface? = null

    /** Plays [source], or stops it when it is the clip playing. */
    @JvmStatic
    fun play(source: String?, anim: AnimInterface?) {
        if (source != null && source == currentSource && player != null) {
            stop()
            return
        }
        stop()
        if (source.isNullOrEmpty()) {
            anim?.onStop()
            return
        }
        currentSource = source
        currentAnim = anim
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        try {
            mediaPlayer.setAudioAttributes(
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
            )
            mediaPlayer.setDataSource(source)
            mediaPlayer.setOnPreparedListener {
                if (player === it) {
                    it.start()
                    currentAnim?.onStart()
                }
            }
            mediaPlayer.setOnCompletionListener { if (player === it) stop() }
            mediaPlayer.setOnErrorListener { mp, what, extra ->
                LogUtil.e("voice play error $what/$extra: $source")
                if (player === mp) stop()
                true
            }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            LogUtil.e("voice play failed: $source ${e.message}")
            stop()
        }
    }

    /** Stops the clip playing, if any. */
    @JvmStatic
    fun stop() {
        val mediaPlayer = player
        val anim = currentAnim
        player = null
        currentSource = null
        currentAnim = null
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop()
            } catch (e: IllegalStateException) {
                // not started yet
            }
            mediaPlayer.release()
            anim?.onStop()
        }
    }

    /** Stops playing and frees the player. */
    @JvmStatic
    fun release() = stop()
}
