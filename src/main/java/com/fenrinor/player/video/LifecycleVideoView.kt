package com.fenrinor.player.video

import android.content.Context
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

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> if (isPlaying() || playState == IVideoPlayer.STATE_PREPARING) {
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

    /** A pause asked for by the app is not undone by the next resume of the owner. */
    override fun pause() {
        pausedByLifecycle = false
        super.pause()
    }
}
