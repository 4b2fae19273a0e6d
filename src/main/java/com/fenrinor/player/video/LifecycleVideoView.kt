package com.fenrinor.player.video

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A player view that follows the lifecycle it observes: a video playing when the owner pauses is
 * paused and resumes with the owner; the player is released when the owner is destroyed.
 */
open class LifecycleVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseVideoPlayer(context, attrs, defStyleAttr), LifecycleEventObserver {

    private var pausedByLifecycle = false
    /** startPlay was called for the video set up last; a video only set up prepares too. */
    private var started = false

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> if (isPlaying() || started && playState == IVideoPlayer.STATE_PREPARING) {
                pause()
                pausedByLifecycle = true
            }
            Lifecycle.Event.ON_RESUME -> if (pausedByLifecycle) {
                pausedByLifecycle = false
                resume()
            }
            Lifecycle.Event.ON_DESTROY -> {
                pausedByLifecycle = false
                release()
                source.lifecycle.removeObserver(this)
            }
            else -> Unit
        }
    }

    override fun setUp(uri: Uri?, headers: Map<String, String>?, looping: Boolean) {
        started = false
        super.setUp(uri, headers, looping)
    }

    override fun startPlay() {
        started = true
        super.startPlay()
    }

    /** A pause asked for by the app is not undone by the next resume of the owner. */
    override fun pause() {
        pausedByLifecycle = false
        super.pause()
    }
}
