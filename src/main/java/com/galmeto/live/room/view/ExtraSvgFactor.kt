/*
 * Plays SVGA animations from the app's assets inside one container registered through init, which
 * must run before any playback. Entries flagged playRightNow get their own SVGAImageView, added
 * over the container and removed when they finish or fail, so several can overlap. All other
 * entries go through svgQueue and the shared svgaImageView, where the playing flag lets only one
 * decode-and-play run at a time. When that run ends or fails, its entry is removed and the head of
 * the queue starts next. Each entry's callbackWrap is told how it ended. All state lives in this
 * singleton, so every caller shares one container and one queue.
 */
package com.galmeto.live.room.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextPaint
import android.view.ViewGroup
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.galmeto.live.R

@SuppressLint("StaticFieldLeak")
object ExtraSvgFactor {
    private var appContext: Context? = null
    private var containerGroup: ViewGroup? =null
    /**
     * Entries waiting for the shared view; the entry that is playing stays in the list until it
     * ends.
     */
    private val svgQueue = ArrayList<SvgBeen>()

    private var svgaParser: SVGAParser? = null
    private var svgaImageView: SVGAImageView? = null
    /**
     * Set while the shared view is decoding or playing a queued entry; onFinished and onError
     * clear it.
     */
    private var playing: Boolean = false

    /**
     * Does nothing before init. Otherwise it fills the asset's dynamic text slot keyed "text" with
     * the level message and queues the asset rather than playing it at once.
     */
    fun showUpgradeSvga(level:Int){
        if (appContext==null){
            return
        }
        val entitys = SVGADynamicEntity()
        var textPaint = TextPaint()
        textPaint.color = appContext!!.resources!!.getColor( R.color.color_fffd869)
        textPaint?.textSize = 36f
        entitys.setDynamicText( "恭喜你升到${level}级", textPaint, "text")
        play(SvgBeen(1,"svga/upgragd.svga",false,entitys,null))
    }

    /**
     * 初始化
     */
    fun init(svgContainer: ViewGroup){
        // Each call adds another full-size shared SVGAImageView to the container and replaces the
        // stored parser and view references.
        appContext = svgContainer.context
        containerGroup = svgContainer
        svgaParser = SVGAParser(svgContainer.context)
        svgaImageView = SVGAImageView(appContext!!).also {
            svgContainer.addView(it, ViewGroup.LayoutParams(-1, -1))
        }
    }

    /**
     * 清空队列
     */
    fun clearQueue(){
        // Drops only the waiting entries. An animation already on the shared view keeps playing,
        // and its onFinished then finds an empty list and stops.
        svgQueue.clear()
    }


    /**
     * Describes one animation: an asset path, whether it bypasses the queue, optional dynamic
     * content and an optional end listener.
     */
    class SvgBeen(val loop: Int, val path: String, val playRightNow : Boolean, val dynamicEntity: SVGADynamicEntity?, val callbackWrap: SVGACallbackWrap?)

    /**
     * 播放入口函数
     */
    fun play(svgBeen: SvgBeen){
        if (svgBeen.playRightNow) {
            playNow(svgBeen)
        }else{
            playLater(svgBeen)
        }
    }

    /**
     * 加入队列
     */
    private fun playLater(been: SvgBeen){
        // Example: while A plays the list is [A]; B arrives, making it [A, B], and the call
        // returns. When A ends it is removed, leaving [B]. removeAt(0) then empties the list, and
        // this method re-adds B and plays it.
        svgQueue.add(been)
        //队列播放中
        if (playing){
            return
        }
        //播放控件未初始化
        if (svgaImageView==null){
            return
        }
        playing=true
        // Decoding runs asynchronously through SVGAParser, and playing stays true until one of the
        // two callbacks below clears it.
        svgaParser!!.decodeFromAssets(been.path,object: SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = if (been.dynamicEntity==null) SVGADrawable(videoItem) else SVGADrawable(videoItem, been?.dynamicEntity)
                svgaImageView?.let {
                    it.setLoops(1)
                    // Plays once and clears the last frame when it stops, so the shared view is
                    // blank between queued entries.
                    it.setClearsAfterStop(true)
                    it?.setImageDrawable(drawable)
                    it?.startAnimation()
                    it.setCallback(object : SVGACallback {
                        override fun onPause() {}
                        override fun onFinished() {
                            been.callbackWrap?.onFinished()
                            svgQueue.remove(been)
                            playing=false
                            if (svgQueue.isNotEmpty()) playLater(svgQueue.removeAt(0))
                        }
                        override fun onRepeat() {}
                        override fun onStep(frame: Int, percentage: Double) {}
                    })
                }
            }
            // A decode failure advances the queue the same way a finished animation does, so one
            // bad asset does not stall later entries.
            override fun onError() {
                been.callbackWrap?.onError()
                svgQueue.remove(been)
                playing=false
                if (svgQueue.isNotEmpty()) playLater(svgQueue.removeAt(0))
            }
        })
    }

    /**
     * 不加入队列，立即生效播放动画
     */
    private fun playNow(been: SvgBeen){
        // A fresh view per call lets immediate animations overlap each other and the queued one.
        val imageView = containerGroup?.let {
            SVGAImageView(it.context)
        }
        containerGroup?.addView(imageView, ViewGroup.LayoutParams(-1, -1))
        svgaParser!!.decodeFromAssets(been.path,object: SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = been.dynamicEntity?.let {
                    SVGADrawable(videoItem, it)
                } ?: SVGADrawable(videoItem)
                drawable?.let { imageView?.setImageDrawable(it) }

                imageView?.let {
                    it.setLoops(1)
                    it.setClearsAfterStop(true)
                    it?.startAnimation()
                    it.setCallback(object : SVGACallback {
                        override fun onPause() {}
                        override fun onFinished() {
                            been.callbackWrap.let {
                                it?.onFinished()
                            }
                            // Removing the per-call view after it ends keeps finished views from
                            // piling up in the container.
                            containerGroup?.removeView(imageView)
                        }
                        override fun onRepeat() {}
                        override fun onStep(frame: Int, percentage: Double) {}
                    })
                }
            }
            override fun onError() {
                been.callbackWrap?.onError()
                containerGroup?.removeView(imageView)
            }
        })
    }


    /**
     * 回调方便监听播放完事件
     */
    interface SVGACallbackWrap{
        fun onFinished()
        fun onError()
    }
}
