/*
 * Overlay controller for a list video player. attach stores the player, and onPlayStateChanged
 * starts or stops a one-second timer whose ticks show the remaining time in the tvVideoTime label.
 * Tapping the overlay pauses or resumes a session that is in playback, or starts a
 * HappyListVideoPlayer muted if it is not yet playing back. detach stops the timer and drops the
 * player.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.fenrinor.player.utils.PalyerUtil
import com.fenrinor.player.video.IVideoPlayer
import com.fenrinor.player.video.contronller.IController
import com.fenrinor.player.video.list.HappyListVideoPlayer
import com.quararen.moment.R
import com.galmeto.base.bean.MomentModel
import java.util.Timer
import java.util.TimerTask

class DyVideoCtronller @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), IController {
    override fun attach(player: IVideoPlayer) {
        super.attach(player)
        this.player = player

    }

    private var timeView: TextView?
    fun setVideoTime(model: MomentModel) {
        // video_time is multiplied by 1000 before formatting, so a value of 15 is passed as 15000.
        timeView?.apply {
            text = PalyerUtil.formatTime(model!!.video_time.toLong() * 1000)
        }
    }

    override fun reset() {

    }

    override fun getView(): View {
        return this
    }

    override fun detach() {
        stopTimer()
        player = null
    }

    override fun onPlayStateChanged(playState: Int) {
        Log.e("TAG", "onPlayStateChanged" +playState)
        // State 5 starts the countdown timer; states -1, 7, 9 and 4 stop it; any other state
        // leaves the timer as it is.
        when (playState) {
            -1, 7, 9, 4 -> {
                stopTimer()
            }
            5 -> {
                startTimer()

            }
        }
    }

    /**
     * Volume follows the player's mute flag: 0 when muted, 1 otherwise. With no player attached,
     * both calls do nothing.
     */
    override fun onPlayModeChanged(playMode: Int) {
        if (player != null && player!!.isMuted()) {
            player?.setVolume(0f)
        } else {
            player?.setVolume(1f)
        }
    }

    /**
     * 开始更新进度
     */
    protected fun startTimer() {
        // Cancelling first means the Timer and TimerTask are recreated on every start, since a
        // cancelled Timer or an already scheduled TimerTask cannot be scheduled again.
        stopTimer()
        if (timer == null) {
            timer = Timer()
        }
        if (timerTask == null) {
            timerTask = object : TimerTask() {
                override fun run() {
                    // The task runs on the timer's thread, so the view update is posted back to
                    // the UI thread.
                    post {
                        updateProgress()
                    }
                }
            }
        }
        if (timer != null && timerTask != null) timer!!.schedule(timerTask, 0, 1000)
    }

    protected fun stopTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        if (timerTask != null) {
            timerTask!!.cancel()
            timerTask = null
        }
    }

    /**
     * 更新进度时间
     */
    protected fun updateProgress() {
        if (player == null) {
            return
        }
        // Shows the remaining time: with duration 60000 and position 15000, formatTime receives
        // 45000.
        val position = player!!.getCurrentPosition()
        val duration = player!!.getDuration()
        val bufferPercentage = player!!.getBufferPercentage()
        //更新剩余时间
        timeView?.text = PalyerUtil.formatTime(duration - position)
    }

    /**
     * This block runs before the player, timer and timerTask initializers below, so any value
     * assigned to those here would be reset to null.
     */
    init {
        val inflaterView =
            LayoutInflater.from(context).inflate(R.layout.layout_dyvideo_controller, this, false).apply {
                addView(this)

            }
        timeView = inflaterView.findViewById<TextView>(R.id.tvVideoTime)
        inflaterView.setOnClickListener {
            if (player?.isInPlaybackState() == true) {
                if (player?.isPlaying() == true) {
                    player?.pause()
                } else player?.resume()

            } else if (player is HappyListVideoPlayer) {
                (player as HappyListVideoPlayer).startPlay()
                player?.setVolume(0f)
            }

        }
    }

    var player: IVideoPlayer? = null
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null


}
