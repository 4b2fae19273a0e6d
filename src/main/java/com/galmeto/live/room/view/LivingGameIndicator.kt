/*
 * A FrameLayout that stacks two 32 dp icons, live show and turntable, and keeps a self-reposting
 * task running while it is attached to a window. Attaching posts AutoLoopTask after loopDelayMs;
 * each run re-posts itself while looping is true, and detaching removes the pending callback. The
 * task holds the view only through a weak reference, so a queued run does not keep a discarded
 * indicator alive.
 */
package com.galmeto.live.room.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.galmeto.live.R
import java.lang.ref.WeakReference

/**
 * 直播间点击小游戏引导
 */
class LivingGameIndicator(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    val liveIcon: AppCompatImageView
    val turntableIcon: AppCompatImageView

    init {
        liveIcon = AppCompatImageView(context).apply {
            this.scaleType = ImageView.ScaleType.CENTER_CROP
            setImageResource(R.drawable.live_icon_show)
            layoutParams = LayoutParams(dpToPx(32), dpToPx(32))
            addView(this)
        }
        // Added second with the same size and default placement, this icon draws over the live
        // icon.
        turntableIcon = AppCompatImageView(context).apply {
            this.scaleType = ImageView.ScaleType.CENTER_CROP
            setImageResource(R.drawable.icon_turntable)
            layoutParams = LayoutParams(dpToPx(32), dpToPx(32))
            addView(this)
        }

    }

    private var looping = true

    private val loopDelayMs = 1000L
    private val mLoopTask by lazy { AutoLoopTask(this) }


    private fun dpToPx(dp: Int): Int {
        val scale = resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: 32 dp at density 1.33 gives 42.56, which becomes
        // 43 instead of 42.
        return (dp * scale + 0.5f).toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }


    //开始进行轮播
    private fun startLoop() {
        if (looping) {
            // Removes a pending run first so repeated attaches never queue the task twice.
            stopLoop()
            postDelayed(mLoopTask, loopDelayMs)
        }
    }

    private fun stopLoop() {
        if (looping) {
            removeCallbacks(mLoopTask)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startLoop()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopLoop()
    }


    class AutoLoopTask(gameIndicator: LivingGameIndicator) :
        Runnable {

        private val indicatorRef: WeakReference<LivingGameIndicator> =
            WeakReference<LivingGameIndicator>(gameIndicator)

        override fun run() {
            indicatorRef.get()?.also {
                if (it.looping) {
                    // Re-posting itself keeps a single run pending per delay period.
                    it.postDelayed(it.mLoopTask, it.loopDelayMs)
                }
            }
        }
    }

}
