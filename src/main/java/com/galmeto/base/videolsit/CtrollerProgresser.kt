/*
 * Polls a video player every 16 ms on a background coroutine and mirrors its playback position
 * onto a ProgressBar until playback stops.
 */
package com.galmeto.base.videolsit

import android.widget.ProgressBar

import com.fenrinor.player.video.IVideoPlayer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CtrollerProgresser(var loading: ProgressBar, var videoPlayer: IVideoPlayer? = null) {
    /**
     * Stops checkProgress from starting a second polling loop while one is running. It is cleared
     * when the loop exits, so a later call can start a new one.
     */
    private var isDocheckProgress = false
    fun checkProgress() {
        if (isDocheckProgress) {
            return
        }
        isDocheckProgress = true
        GlobalScope.launch(Dispatchers.Default) {
            // One progress step per 16 ms poll. For example, if getDuration() returns 3200, max is 200.
            loading.max = (videoPlayer!!.getDuration() / 16).toInt()
            var doaution = videoPlayer!!.getDuration()
            var progress = 0
            while (videoPlayer != null && videoPlayer!!.isPlaying()) {
                val position = videoPlayer!!.getCurrentPosition()
                isDocheckProgress = true
                if (doaution != 0L && position != 0L) {
                    // Scales the position to the bar range: with duration 3200 and max 200,
                    // position 1600 gives 100. A zero position or duration keeps the previous
                    // value.
                    progress = (position.toDouble() / doaution * loading.max).toInt()
                }
                loading.progress = progress
                delay(16)
            }
            isDocheckProgress = false
        }

    }

}
