package com.fenrinor.player.video.list

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.fenrinor.player.video.BaseVideoPlayer

/**
 * A player inside a list row: starting it stops the list's other player, and the
 * [ListEngineManager] settings (looping, muted start) apply.
 */
open class HappyListVideoPlayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseVideoPlayer(context, attrs, defStyleAttr) {

    init {
        ListEngineManager.register(this)
    }

    override fun setUp(uri: Uri?, headers: Map<String, String>?, looping: Boolean) {
        super.setUp(uri, headers, looping || ListEngineManager.looping)
    }

    override fun startPlay() {
        ListEngineManager.onStart(this)
        if (ListEngineManager.muted) {
            setVolume(0f)
        }
        super.startPlay()
    }

    override fun release() {
        super.release()
        ListEngineManager.onReleased(this)
    }
}
