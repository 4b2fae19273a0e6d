/*
 * Wraps a VideoView that fills this layout and turns its prepare, info, completion and error
 * callbacks into playState values, which setState pushes to every listener, the controller
 * included. setUp closes any open source and opens the new one through open(), which may swap in
 * the proxy cache's uri. startPlay reopens a closed source before starting. needsOpen and
 * mediaPlayer are the shared state: closeVideo sets the first and clears the second, and only the
 * prepared callback sets mediaPlayer again. Because of this, the getters answer 0 until a video is
 * prepared.
 */
package com.fenrinor.player.video

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.VideoView
import com.fenrinor.player.PlayerStatusListener
import com.fenrinor.player.cache.HttpProxyCacheManager
import com.fenrinor.player.utils.LogUtil
import com.fenrinor.player.video.IVideoPlayer.Companion.MODE_FULL_SCREEN
import com.fenrinor.player.video.IVideoPlayer.Companion.MODE_NORMAL
import com.fenrinor.player.video.IVideoPlayer.Companion.STATE_BUFFERING
import com.fenrinor.player.video.IVideoPlayer.Companion.STATE_COMPLETED
import com.fenrinor.player.video.IVideoPlayer.Companion.STATE_ERROR
import com.fenrinor.player.video.IVideoPlayer.Companion.STATE_IDLE
import com.fenrinor.player.video.IVideoPlayer.Companion.STATE_PAUSED
import com.fenrinor.player.video.IVideoPlayer.Companion.STATE_PLAYING
import com.fenrinor.player.video.IVideoPlayer.Companion.STATE_PREPARED
import com.fenrinor.player.video.IVideoPlayer.Companion.STATE_PREPARING
import com.fenrinor.player.video.IVideoPlayer.Companion.STATE_RELEASED
import com.fenrinor.player.video.IVideoPlayer.Companion.STATE_STOPPED
import com.fenrinor.player.video.contronller.IController
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A player view over android.widget.VideoView (the system MediaPlayer). A failed video reports
 * STATE_ERROR and then releases itself (STATE_RELEASED).
 */
open class BaseVideoPlayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IVideoPlayer {

    /**
     * Protected so subclasses can set surface options on it, as the transparent player does with
     * its z-order.
     */
    protected val videoView = VideoView(context)
    /**
     * Copy-on-write, so a listener may add or remove listeners while setState or exitFullScreen is
     * looping over the list.
     */
    private val listeners = CopyOnWriteArrayList<PlayerStatusListener>()
    private var controller: IController? = null
    /**
     * Set only by the prepared callback and cleared by closeVideo. startPlay and resume use
     * whether it is null to choose between PLAYING and PREPARING.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var uri: Uri? = null
    /**
     * Sent with the request only when the proxy cache hands back the source uri unchanged; see
     * open.
     */
    private var headers: Map<String, String>? = null
    /**
     * Applied to the MediaPlayer when it is prepared, so a new value takes effect with the next
     * setUp.
     */
    private var looping = false
    /** The VideoView has no source open (never set up, stopped or released). */
    private var needsOpen = true
    /**
     * Kept in 0..1 by setVolume and reapplied on every prepare, because each prepare yields a new
     * MediaPlayer.
     */
    private var volume = 1f
    /**
     * The last percent reported by the buffering callback; closeVideo resets it to 0.
     */
    private var bufferPercent = 0
    private var playMode = MODE_NORMAL

    /**
     * Written only through setState, so listeners hear every change.
     */
    var playState = STATE_IDLE
        private set

    init {
        // Full size and centred; a controller view added later is drawn on top of it.
        addView(videoView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        // Runs each time the VideoView finishes preparing a source. It stores the new MediaPlayer
        // and puts looping, volume and the buffering callback on it.
        videoView.setOnPreparedListener { mp ->
            mediaPlayer = mp
            mp.isLooping = looping
            applyVolume()
            mp.setOnBufferingUpdateListener { _, percent -> bufferPercent = percent }
            // Moves only PREPARING on to PREPARED, so a pause made while preparing stays PAUSED.
            if (playState == STATE_PREPARING) {
                setState(STATE_PREPARED)
            }
            // VideoView starts playback on prepare when start() came earlier, so a startPlay made
            // while preparing ends here in PLAYING.
            if (videoView.isPlaying) {
                setState(STATE_PLAYING)
            }
        }
        videoView.setOnInfoListener { _, what, _ ->
            when (what) {
                // Buffering is reported only while PLAYING, and its end returns to PLAYING only
                // from BUFFERING, so a pause made during buffering is kept.
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> if (playState == STATE_PLAYING) setState(STATE_BUFFERING)
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> if (playState == STATE_BUFFERING) setState(STATE_PLAYING)
                // Catches playback that began without PLAYING being set, for example while the
                // state is PREPARED.
                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> if (playState != STATE_PLAYING && videoView.isPlaying) setState(STATE_PLAYING)
            }
            // Returning false leaves the info to VideoView's own handling.
            false
        }
        videoView.setOnCompletionListener {
            setState(STATE_COMPLETED)
        }
        videoView.setOnErrorListener { _, what, extra ->
            LogUtil.e("play error $what/$extra: $uri", null)
            setState(STATE_ERROR)
            release()
            // Returning true marks the error as handled, so VideoView shows no error dialog and
            // does not call the completion listener.
            true
        }
    }

    /**
     * Always closes the current source first. A null uri leaves the player IDLE with nothing open;
     * any other uri starts preparing at once but does not play until startPlay.
     */
    override fun setUp(uri: Uri?, headers: Map<String, String>?, looping: Boolean) {
        closeVideo()
        this.uri = uri
        this.headers = headers
        this.looping = looping
        if (uri != null) {
            open()
            setState(STATE_PREPARING)
        } else {
            setState(STATE_IDLE)
        }
    }

    override fun startPlay() {
        // Without a set-up uri there is nothing to play, and the state is left as it is.
        if (uri == null) return
        // After a stop, release or error the source is closed, so it is opened again and plays
        // from its start.
        if (needsOpen) {
            open()
        }
        videoView.start()
        // Example: startPlay right after setUp gives PREPARING, because no MediaPlayer exists yet,
        // and the prepared callback moves it to PLAYING later. Called after prepare, it gives
        // PLAYING directly.
        setState(if (mediaPlayer != null) STATE_PLAYING else STATE_PREPARING)
    }

    override fun pause() {
        // A pause while PREPARING stops VideoView from starting on prepare, and the prepared
        // callback then leaves PAUSED alone.
        if (playState == STATE_PLAYING || playState == STATE_BUFFERING || playState == STATE_PREPARING) {
            videoView.pause()
            setState(STATE_PAUSED)
        }
    }

    override fun resume() {
        if (playState == STATE_PAUSED) {
            videoView.start()
            // A video paused while preparing resumes to PREPARING, since it has no MediaPlayer
            // yet.
            setState(if (mediaPlayer != null) STATE_PLAYING else STATE_PREPARING)
        }
    }

    override fun stopPlay() {
        // A player that is already closed keeps its state, so stopping after an error or release
        // reports no STOPPED.
        if (needsOpen) return
        closeVideo()
        setState(STATE_STOPPED)
    }

    override fun release() {
        // The source is closed on every call, but RELEASED is reported only once.
        closeVideo()
        if (playState != STATE_RELEASED) {
            setState(STATE_RELEASED)
        }
    }

    override fun isPlaying(): Boolean = playState == STATE_PLAYING || playState == STATE_BUFFERING

    override fun isPaused(): Boolean = playState == STATE_PAUSED

    /**
     * True only after a prepare on a source that is still open, so the getters below read the
     * VideoView only in that case.
     */
    override fun isInPlaybackState(): Boolean = mediaPlayer != null && !needsOpen &&
        playState != STATE_ERROR && playState != STATE_IDLE && playState != STATE_PREPARING

    /**
     * Clamped at 0 because the decoder reports -1 when the duration is unknown.
     */
    override fun getDuration(): Long = if (isInPlaybackState()) videoView.duration.toLong().coerceAtLeast(0) else 0

    override fun getCurrentPosition(): Long = if (isInPlaybackState()) videoView.currentPosition.toLong() else 0

    override fun getBufferPercentage(): Int = if (isInPlaybackState()) bufferPercent else 0

    override fun setVolume(volume: Float) {
        // Example: 1.5 becomes 1 and -0.2 becomes 0. With no MediaPlayer yet, the value waits for
        // the prepared callback.
        this.volume = volume.coerceIn(0f, 1f)
        applyVolume()
    }

    /**
     * Only exactly 0 counts as muted.
     */
    override fun isMuted(): Boolean = volume == 0f

    override fun isFullScreen(): Boolean = playMode == MODE_FULL_SCREEN

    override fun exitFullScreen(): Boolean {
        if (playMode != MODE_FULL_SCREEN) return false
        playMode = MODE_NORMAL
        listeners.forEach { it.onPlayModeChanged(playMode) }
        return true
    }

    override fun addPlayStatusListener(listener: PlayerStatusListener, add: Boolean) {
        if (add) {
            // addIfAbsent stops a listener from being added, and so notified, twice.
            listeners.addIfAbsent(listener)
        } else {
            listeners.remove(listener)
        }
    }

    override fun setController(controller: IController?) {
        // The old controller stops being a listener, loses its view and is detached before the new
        // one takes its place.
        this.controller?.let { old ->
            listeners.remove(old)
            removeView(old.getView())
            old.detach()
        }
        this.controller = controller
        if (controller != null) {
            val view = controller.getView()
            (view.parent as? ViewGroup)?.removeView(view)
            addView(view, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // The controller is attached, then added as a listener, then given the current state
            // at once, so it starts in step with the player.
            controller.attach(this)
            listeners.addIfAbsent(controller)
            controller.onPlayStateChanged(playState)
        }
    }

    fun getController(): IController? = controller

    private fun open() {
        // Without a uri nothing is opened and needsOpen stays true.
        val source = uri ?: return
        val cached = HttpProxyCacheManager.getInstance().getCachedUri(source)
        // The cache manager may return a different, proxy uri. The headers go only with the source
        // uri itself and are left off otherwise.
        videoView.setVideoURI(cached, if (cached == source) headers else null)
        needsOpen = false
    }

    private fun closeVideo() {
        if (!needsOpen) {
            // stopPlayback is called only when a source is open; the decoder fields are cleared
            // either way.
            videoView.stopPlayback()
        }
        mediaPlayer = null
        bufferPercent = 0
        needsOpen = true
    }

    private fun applyVolume() {
        try {
            // Does nothing before prepare, when mediaPlayer is null.
            mediaPlayer?.setVolume(volume, volume)
        } catch (e: IllegalStateException) {
            // the decoder is gone; the volume applies on the next prepare
        }
    }

    /**
     * Listeners are called on every call, even when the state does not change.
     */
    protected fun setState(state: Int) {
        playState = state
        listeners.forEach { it.onPlayStateChanged(state) }
    }
}
