package com.fenrinor.player.video.transparent

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.fenrinor.player.video.BaseVideoPlayer

/**
 * The player of full-screen MP4 animations drawn over other content. The system decoder has no
 * alpha channel, so the video is drawn as it is, in a surface placed over the window's content.
 */
open class TranspVideoPlayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseVideoPlayer(context, attrs, defStyleAttr) {

    init {
        setBackgroundColor(Color.TRANSPARENT)
        videoView.setZOrderMediaOverlay(true)
    }
}
