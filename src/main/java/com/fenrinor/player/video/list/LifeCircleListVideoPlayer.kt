package com.fenrinor.player.video.list

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A list player that follows the lifecycle it observes: paused with the owner (resumed with it when
 * the pause came from the owner) and released when the owner is destroyed.
 */
open class LifeCircleListVideoPlayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HappyListVideoPlayer(context, attrs, defStyleAttr), LifecycleEventObserver {

    private var pausedByLifecycle = false

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> if (isPlaying()) {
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

    override fun pause() {
        pausedByLifecycle = false
        super.pause()
    }
}
