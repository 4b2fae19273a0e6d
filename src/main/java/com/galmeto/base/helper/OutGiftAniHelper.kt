/*
 * Plays gift entrance animations one at a time inside the given container, queuing any that arrive
 * while one is running. A URL that contains "mp4" goes to a transparent video view and any other
 * URL to an SVGA view, and the chosen view is added only for the current animation. When either
 * player finishes, the next queued URL is pulled. When the queue is empty, both views are removed
 * and the playing flag is cleared. On the host lifecycle's pause, the queue is dropped and
 * playback stops.
 */
package com.galmeto.base.helper

import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.fenrinor.player.PlayerStatusListener
import com.fenrinor.player.video.transparent.TranspVideoPlayer
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.quararen.ut.AppCache
import com.galmeto.base.R
import com.galmeto.base.bean.GiftModel

import java.net.URL
import java.util.LinkedList

/**
 * 出礼动画辅助类
 */
class OutGiftAniHelper(val viewGroup: ViewGroup) : LifecycleObserver, PlayerStatusListener {

    private val svgView by lazy {
        LayoutInflater.from(AppCache.getContext())
            .inflate(R.layout.layout_out_git, this.viewGroup, false) as SVGAImageView
    }

    private val mp4View by lazy {
        LayoutInflater.from(AppCache.getContext())
            .inflate(R.layout.layout_out_git_mp4, this.viewGroup, false) as TranspVideoPlayer
    }
    private val parser by lazy {
        SVGAParser(AppCache.getContext())
    }
    private var isPlaying = false
    private val animaList = LinkedList<String>()

    /**
     * Touching mp4View here inflates it eagerly, so its status listener is in place before the
     * first video plays.
     */
    init {
        mp4View.addPlayStatusListener(this, true)
    }

    fun onNewAnima(url: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        // While isPlaying is true, new URLs wait in arrival order; an empty URL never reaches this
        // point.
        if (isPlaying) {
            animaList.add(url)
        } else {
            isPlaying = true
            next(url)
        }
    }

    fun onNewAnima(giftaModel: GiftModel.GrabsBean) {

        // For example, animation "a.mp4" is used as is, but animation "a.webp" or an empty one
        // falls back to the svga field.
        val url = if (!TextUtils.isEmpty(giftaModel.animation)) {
            if (giftaModel.animation.contains("mp4"))
                giftaModel.animation
            else giftaModel.svga
        } else {
            giftaModel.svga
        }
        onNewAnima(url)
    }

    private fun playMp4(url: String) {
        val uri = Uri.parse(url)
        mp4View.setUp(uri,null,false)
        mp4View.startPlay()
    }

    private fun playSvga(url: String) {
        // Decoding is asynchronous, and a decode failure advances the queue just like a finished
        // animation, so one bad URL does not stall the rest.
        parser.decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                // One loop means onFinished fires after a single pass and triggers checkQueen.
                svgView.setLoops(1)
                svgView.setImageDrawable(drawable)
                svgView.startAnimation()
                svgView.setClearsAfterStop(true)
                svgView.setCallback(object : SVGACallback {
                    override fun onFinished() {
                        checkQueen()
                    }


                    override fun onPause() {

                    }

                    override fun onRepeat() {
                    }

                    override fun onStep(frame: Int, percentage: Double) {
                    }

                })
            }

            override fun onError() {
                checkQueen()
            }
        })
    }


    private fun next(url: String) {
        // Both views are detached first so only the view for the current format sits in the
        // container.
        viewGroup.removeView(mp4View)
        viewGroup.removeView(svgView)
        if (url.contains("mp4")) {
            viewGroup.addView(mp4View)
            playMp4(url)
        } else {
            viewGroup.addView(svgView)
            playSvga(url)
        }

    }


    private fun checkQueen() {
        if (animaList.isEmpty()) {
            viewGroup.removeView(mp4View)
            viewGroup.removeView(svgView)
            isPlaying = false
        } else {
            // pop takes from the head, keeping first-in-first-out order.
            val url = animaList.pop()
            next(url)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        animaList.clear()
        if(isPlaying){
            mp4View.stopPlay()
            svgView.stopAnimation(true)
            svgView.clearAnimation()
            viewGroup.removeView(mp4View)
            viewGroup.removeView(svgView)
        }
        isPlaying = false

    }


    override fun onPlayStateChanged(status: Int) {
        // these player states hand over to the next queued animation
        if(status == 9 || status == 10){
            checkQueen()
        }
    }

    override fun onPlayModeChanged(model: Int) {

    }
}
