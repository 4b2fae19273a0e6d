/*
 * Draws a row of 15 bars mirrored about the view's horizontal centre line as a recording level
 * display; each bar's height is twice the difference between the maximum half-height and its
 * current offset. onSizeChanged runs the layout steps in a fixed order because each reads the
 * previous result: clamp bar width, derive the gap, clamp the half-height, derive the step, then
 * create the bars. startAnimation drives an endless ValueAnimator whose value is added to every
 * bar's staggered starting offset, so the bars pulse out of phase. Bars are inner objects that
 * read the outer paint, width, height and half-height when drawing.
 */
package com.galmeto.moudule.user.edit

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.quararen.logger.LogUtil
import com.quararen.ut.ViewUtil
import com.galmeto.moudule.user.R
import kotlin.math.ceil

/**
 * 录音音频波形图
 */
class VoiceAmplitudeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Pixel size from the last onSizeChanged; both stay 0 until the first layout, and onDraw uses
     * that to skip drawing.
     */
    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * Fixed bar count; the layout divides the width by it, and createAmplitudes makes exactly this
     * many bars.
     */
    private val barCount = 15

    private var amplitudeWidth: Float = 0f   // 振幅条宽度

    private var amplitudeHeight: Float =   0f // 最大振幅高度

    private var step: Float = 0f             // 每步振幅高度

    private var gap: Float = 0f              // 振幅条间隔

    private var amplitudeColor: Int = 0      // 振幅条颜色

    private var halfCount: Int = 0           // 一半振幅条的数量

    private var paint: Paint = Paint()       // 画笔

    /**
     * Null until the first onSizeChanged, so animator updates and resets made before layout do
     * nothing.
     */
    private var amplitudes: ArrayList<Amplitude>? = null  // 振幅

    /**
     * Only one animator is kept; startAnimation cancels the previous one before replacing it.
     */
    private var animator: ValueAnimator? = null

    init {
        // Attribute defaults are in dp (bar width 4, half-height 10) and are converted to pixels;
        // the TypedArray is recycled right after reading.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.VoiceAmplitudeView)
        amplitudeWidth = ViewUtil.dp2px(ta.getFloat(R.styleable.VoiceAmplitudeView_amplitudeWidth,4f)).toFloat()
        amplitudeHeight= ViewUtil.dp2px(ta.getFloat(R.styleable.VoiceAmplitudeView_amplitudeHeight,10f)).toFloat()
        amplitudeColor = ta.getColor(R.styleable.VoiceAmplitudeView_amplitudeColor, Color.GRAY)
        ta.recycle()

        paint.apply {
            isAntiAlias = true
            color = amplitudeColor
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.BUTT
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h

        updateStrokeWidth()
        updateGap()
        clampAmplitudeHeight()
        updateStep()
        createAmplitudes()
    }

    private fun updateStrokeWidth() {
        // Caps the bar width at an equal share of the view width; for example, 300 px wide allows
        // at most 20 px per bar.
        val maxWidth = viewWidth * 1.0f / barCount
        if (amplitudeWidth > maxWidth) {
            amplitudeWidth = maxWidth
        }
        paint.strokeWidth = amplitudeWidth
    }

    private fun updateGap() {
        // Spreads the leftover width as one gap per bar: with 300 px and 8 px bars the gap is (300
        // - 120) / 15 = 12, and since the bars start at x = 0, the last gap ends up at the right
        // edge.
        gap = (viewWidth - amplitudeWidth * barCount) / barCount
    }

    private fun clampAmplitudeHeight() {
        // Limits the half-height so a full bar of twice this height fits; before layout viewHeight
        // is 0, so any positive value collapses to 0.
        if (amplitudeHeight * 2 > viewHeight) {
            amplitudeHeight = viewHeight / 2.0f
        }
    }

    private fun updateStep() {
        // ceil(15 / 2) gives 8, so step is the half-height divided into 7 parts.
        halfCount = ceil(barCount / 2.0f).toInt()
        step = amplitudeHeight / (halfCount - 1)
    }

    /**
     * Recomputes the clamp and step and recreates all bars from the current size, so offsets
     * restart from their initial values; a running animator keeps the range it was built with
     * until startAnimation is called again.
     */
    fun updateAmplitudeHeight(height: Float) {
        amplitudeHeight = height
        clampAmplitudeHeight()
        updateStep()
        rebuildAmplitudes()
        invalidate()
    }

    @JvmOverloads
    fun startAnimation(delayTime: Long = 0) {
        animator?.cancel()
        // The value rises from 0 to the half-height and back once per second, repeating forever.
        animator = ValueAnimator.ofFloat(0f, amplitudeHeight, 0f).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animator ->
                val offset = animator.animatedValue as Float
                LogUtil.tag("VoiceAmplitudeView").d("offset:$offset")
                amplitudes?.forEach { amplitude ->
                    var animatedOffset = amplitude.getInitialOffset() + offset
                    if (animatedOffset > amplitudeHeight) {
                        animatedOffset %= amplitudeHeight
                        animatedOffset = amplitudeHeight - animatedOffset
                    }
                    amplitude.setOffset(animatedOffset)
                }
                invalidate()
            }
        }
        // The delay applies to the first start of this animator.
        animator?.startDelay = delayTime
        animator?.start()
    }

    fun stopAnimation() {
        // Cancelling leaves the bars at their last offsets; resetAmplitudes restores them.
        animator?.cancel()
    }

    fun resetAmplitudes() {
        // Does not stop the animator, so a running animation overwrites these offsets on its next
        // frame.
        amplitudes?.forEach { amplitude ->
            amplitude.setOffset(amplitude.getInitialOffset())
        }
        invalidate()
    }

    override fun onDetachedFromWindow() {
        // Stopping here keeps the infinite animator from invalidating a view that has left the
        // window.
        stopAnimation()
        super.onDetachedFromWindow()
    }

    // ================= draw =================

    private fun createAmplitudes() {
        amplitudes = ArrayList()
        var left = 0f
        var initialOffset: Float
        // Starting offsets repeat every 5 bars: the full half-height for bars 1, 6 and 11 (drawn
        // thinnest), 0.3 of it for the 2nd and 4th of each group, and 0.5 for the 3rd and 5th.
        for (i in 1..barCount) {
            when {
                i % 5 == 1 -> {
                    initialOffset = amplitudeHeight * 1f
                }
                i % 5 == 2 -> {
                    initialOffset = amplitudeHeight * 0.3f;
                }
                i % 5 == 3 -> {
                    initialOffset = amplitudeHeight * 0.5f;
                }
                i % 5 == 4 -> {
                    initialOffset = amplitudeHeight * 0.3f;
                }
                i % 5 == 0 -> {
                    initialOffset = amplitudeHeight * 0.5f;
                }
                else -> {
                    initialOffset = 0f;
                }
            }
            // Every bar's top at zero offset is the centre minus the half-height, so a zero offset
            // gives the full height of twice the half-height.
            val amplitude = Amplitude(
                left,
                viewHeight / 2.0f - amplitudeHeight,
                initialOffset
            ).also {
                it.setIndex(i)
                it.setOffset(initialOffset)
            }
            amplitudes?.add(amplitude)
            // Advances by one bar plus one gap; with 8 px bars and 12 px gaps the left edges are
            // 0, 20, 40 and so on, up to 280.
            left += amplitudeWidth + gap
        }
    }

    private fun rebuildAmplitudes() {
        createAmplitudes()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Before the first layout there is no size to draw into and no bars exist yet.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return
        }
        amplitudes?.forEach {
            it.draw(canvas)
        }
    }

    /**
     * Holds one bar's fixed left edge, its top at zero offset and its starting offset, plus the
     * current offset written by the animator or by a reset; the outer view's fields supply its
     * width and mirrored bottom.
     */
    inner class Amplitude(
        private val startX: Float,

        private val startY: Float,

        private val initialOffset: Float,
    ) {
        /**
         * Reused on every draw, so onDraw allocates no rectangles.
         */
        private val rect = RectF()
        /**
         * Set from the 1-based loop counter and used only in the log tag.
         */
        private var index = 0
        private var offset = 0f

        fun getStartX(): Float {
            return startX
        }

        fun getStartY(): Float {
            return startY
        }

        fun getInitialOffset(): Float {
            return initialOffset
        }


        fun getIndex(): Int {
            return index
        }

        fun setIndex(index: Int) {
            this.index = index
        }

        fun setOffset(offset: Float) {
            this.offset = offset
        }

        fun getOffset(): Float {
            return offset
        }

        /**
         * An offset at or past the half-height would make the bar vanish, so it is drawn 2 px
         * short of that, leaving a 4 px sliver.
         */
        private fun getClampedOffset() =
            if (offset >= amplitudeHeight) {
                amplitudeHeight - 2f
            } else offset


        fun draw(canvas: Canvas?) {
            val amplitudeOffset = getClampedOffset()
            // The bottom mirrors the top about the centre: with height 100, half-height 10 and
            // offset 3, the top is 50 - 10 + 3 = 43 and the bottom is 100 - 43 = 57, giving a 14
            // px bar.
            rect.set(
                startX,
                startY + amplitudeOffset,
                startX + amplitudeWidth,
                viewHeight - (startY + amplitudeOffset)
            )

            LogUtil.tag("Amplitude_$index")
                .d("amplitudeOffset:$offset  offset:$amplitudeOffset  height:${rect.height()}  rect:$rect")
            canvas?.drawRect(rect, paint)
        }
    }
}
