/*
 * Draws a circular progress ring whose arc is filled with a sweep gradient and whose center shows
 * the prefix, the current value and the suffix. A Runnable that posts itself again steps the value
 * by one in the direction set by progressType. It reports each in-range value to the listener and
 * stops once the value would leave 0..maxProgress. onSizeChanged must run before anything is
 * drawn, because it sets the arc bounds and builds the shader from the view size. start, stop and
 * restart only add or remove that Runnable on the view's message queue.
 */
package com.galmeto.imglist.album

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt

import com.quararen.ut.StrUtil
import com.quararen.ut.ViewUtil
import com.galmeto.imglist.R

/**
 * Circular progress view that counts up or down, drawing the progress as a gradient arc
 * and the text prefix, the current progress and the text suffix in its center.
 *
 * @attr ref cp_progress_type
 * @attr ref cp_progress_bg_color
 * @attr ref cp_progress_startcolor
 * @attr ref cp_progress_centercolor
 * @attr ref cp_progress_endcolor
 * @attr ref cp_progress_stroke_width
 * @attr ref cp_progress_progress
 * @attr ref cp_progress_max_progress
 * @attr ref cp_progress_textPrefix
 * @attr ref cp_progress_textSuffix
 * @attr ref cp_progress_textColor
 * @attr ref cp_progress_textSize
 */
class CircleProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Set in onSizeChanged; both stay 0 until the first layout, and onDraw draws nothing while
     * either is 0.
     */
    private var mViewHeight: Int = 0
    private var mViewWidth: Int = 0
    private val mPaint: Paint = Paint()
    /**
     * Null until onSizeChanged or setColors builds it from the current size and colors.
     */
    private var mShader: Shader? = null
    /**
     * Arc bounds, inset by the stroke width on each side.
     */
    private val mRect = RectF()
    private var bgColor = -0x1
    private var startColor = -0xffff01
    private var centerColor = -0xffff01
    private var endColor = -0xffff01

    private var onCountdownListener: CircleProgress.OnCountdownProgressListener? = null

    /**
     * The number is always appended, so the text is never empty; prefix "Skip ", progress 3 and no
     * suffix give "Skip 3".
     */
    val displayText: String
        get() {
            val builder = StringBuilder()
            builder.append(StrUtil.nullToEmpty(textPrefix))
                    .append(progress)
                    .append(StrUtil.nullToEmpty(textSuffix))
            return builder.toString()
        }

    private var maxProgress = 100

    // Raw progress value; the task and the attributes write it without clamping
    private var mProgress: Int = 0

    /**
     * Changing the direction also moves the value to its starting end: 0 for COUNT, maxProgress
     * for COUNT_BACK.
     */
    var progressType: ProgressType = ProgressType.COUNT_BACK
        set(value) {
            field = value
            resetProgress()
            invalidate()
        }

    /**
     * The setter also rebuilds the arc bounds from the last known size; before layout that size is
     * 0, and onSizeChanged sets the bounds again.
     */
    var strokeWidth = 8
        set(value) {
            field = value
            mPaint.strokeWidth = value.toFloat()
            mRect.set(
                    value.toFloat(), value.toFloat(),
                    (mViewWidth - value).toFloat(),
                    (mViewHeight - value).toFloat()
            )
            invalidate()
        }

    /**
     * Each step waits duration / 100 ms, e.g. 3000 / 100 = 30 ms, so a whole run lasts about
     * duration only when maxProgress is 100.
     */
    var duration: Long = 3000
        set(value) {
            field = value
            invalidate()
        }
    private val textPaint = TextPaint()

    /**
     * Writes through this property are clamped to 0..maxProgress; the task and the attribute set
     * mProgress directly.
     */
    var progress: Int
        get() = mProgress
        set(value) {
            mProgress = clampProgress(value)
            invalidate()
        }

    var textPrefix: String? = null
        set(textPrefix) {
            field = textPrefix
            invalidate()
        }

    var textSuffix: String? = null
        set(textSuffix) {
            field = textSuffix
            invalidate()
        }

    private var listenerId: Int = 0

    private val progressChangeTask = object : Runnable {
        override fun run() {
            // Drops any other queued copy of this task, so only the repost at the end keeps the
            // chain going.
            removeCallbacks(this)
            when (progressType) {
                ProgressType.COUNT -> {
                    ++mProgress
                }
                ProgressType.COUNT_BACK -> {
                    --mProgress
                }
            }

            // Crossing an end, e.g. COUNT_BACK going from 0 to -1, clamps back to 0 and returns
            // without notifying, redrawing or reposting, which ends the run; the listener already
            // saw 0 on the previous step.
            if (mProgress > maxProgress || mProgress < 0) {
                mProgress = clampProgress(mProgress)
                return
            }
            onCountdownListener?.onProgress(listenerId, mProgress)
            invalidate()
            postDelayed(this, duration / 100)
        }
    }

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress)
        // progressType is assigned first because its setter resets mProgress, using the default
        // maxProgress of 100; the progress attribute read below then overrides that reset value.
        progressType = ProgressType.fromInt(ta.getInt(R.styleable.CircleProgress_cp_progress_type, ProgressType.COUNT.ordinal))
        bgColor = ta.getColor(R.styleable.CircleProgress_cp_progress_bg_color, -0x1)
        startColor = ta.getColor(R.styleable.CircleProgress_cp_progress_startcolor, -0xffff01)
        centerColor = ta.getColor(R.styleable.CircleProgress_cp_progress_centercolor, -0x1)
        endColor = ta.getColor(R.styleable.CircleProgress_cp_progress_endcolor, -0xffff01)
        strokeWidth = ta.getInt(R.styleable.CircleProgress_cp_progress_stroke_width, 8)
        mProgress = ta.getInt(R.styleable.CircleProgress_cp_progress_progress, 0)
        maxProgress = ta.getInt(R.styleable.CircleProgress_cp_progress_max_progress, 100)
        textPrefix = ta.getString(R.styleable.CircleProgress_cp_progress_textPrefix)
        textSuffix = ta.getString(R.styleable.CircleProgress_cp_progress_textSuffix)

        val textColor = ta.getColor(R.styleable.CircleProgress_cp_progress_textColor, Color.BLACK)
        // The size attribute is read as an int in pixels; the default is 12dp converted to pixels.
        val textSize = ta.getInt(R.styleable.CircleProgress_cp_progress_textSize, ViewUtil.dp2px(12f))
        ta.recycle()

        mPaint.isAntiAlias = true
        mPaint.strokeWidth = strokeWidth.toFloat()
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.shader = null

        textPaint.isAntiAlias = true
        textPaint.color = textColor
        textPaint.textSize = textSize.toFloat()
    }


    /**
     * Set the gradient colors; with a negative center color only the start and end colors are used
     */
    fun setColors(@ColorInt startColor: Int, @ColorInt centerColor: Int = Color.WHITE, @ColorInt endColor: Int) {
        this.startColor = startColor
        this.centerColor = centerColor
        this.endColor = endColor
        mShader = createShader()
        invalidate()
    }

    /**
     * The sweep is centered on the view; with null positions the colors are spread evenly around
     * the circle, so a third color sits halfway between start and end.
     */
    protected fun createShader(): Shader {
        return if (this.centerColor < 0) SweepGradient(
                mViewWidth / 2f,
                mViewHeight / 2f, intArrayOf(startColor, endColor), null
        ) else SweepGradient(
                mViewWidth / 2f,
                mViewHeight / 2f, intArrayOf(startColor, centerColor, endColor), null
        )
    }

    /**
     * With maxProgress 100: 120 gives 100, -5 gives 0, 40 stays 40.
     */
    private fun clampProgress(progress: Int): Int {
        var progress = progress
        if (progress > maxProgress) {
            progress = maxProgress
        } else if (progress < 0) {
            progress = 0
        }
        return progress
    }

    private fun resetProgress() {
        when (progressType) {
            CircleProgress.ProgressType.COUNT -> mProgress = 0
            CircleProgress.ProgressType.COUNT_BACK -> mProgress = maxProgress
        }
    }

    /**
     * Set the listener and the id passed back with each progress change
     */
    fun setListener(id: Int, listener: CircleProgress.OnCountdownProgressListener) {
        listenerId = id
        this.onCountdownListener = listener
    }

    /**
     * Start round progress
     */
    fun start() {
        // Removing the pending task before posting keeps a single stepping chain; the value
        // continues from where it stands.
        stop()
        post(progressChangeTask)
    }

    /**
     * Reset progress and start to go
     */
    fun restart() {
        // Moves the value to the starting end for the current direction before stepping begins.
        resetProgress()
        start()
    }

    /**
     * Stop, if invoke, progress would keep the same value as that when invoke until go again
     */
    fun stop() {
        removeCallbacks(progressChangeTask)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mViewWidth = w
        mViewHeight = h

        mRect.set(
                strokeWidth.toFloat(), strokeWidth.toFloat(),
                (w - strokeWidth).toFloat(),
                (h - strokeWidth).toFloat()
        )
        mShader = createShader()
    }

    override fun onDraw(canvas: Canvas) {
        if (mViewWidth <= 0 || mViewHeight <= 0) {
            return
        }

        canvas.save()
        // Rotating -90 degrees about the center moves angle 0 from the right side to the top, so
        // the arc grows clockwise from twelve o'clock.
        canvas.rotate(-90f, (mViewWidth / 2).toFloat(), (mViewHeight / 2).toFloat())
        mPaint.shader = mShader
        // The sweep scales the value to 359 degrees, e.g. 50 of 100 gives 179.5; at maxProgress
        // the ring stays one degree short of closed.
        canvas.drawArc(
                mRect, 0f, progress * 359f / maxProgress,
                false, mPaint
        )
        canvas.restore()
        val text = displayText
        if (!TextUtils.isEmpty(text)) {
            // ascent is negative and descent positive, so the baseline (h - (descent + ascent)) /
            // 2 centers the glyphs; ascent -30, descent 8 and h 200 give a baseline of 111.
            val textHeight = textPaint.descent() + textPaint.ascent()
            canvas.drawText(
                    text,
                    (mViewWidth - textPaint.measureText(text)) / 2.0f,
                    (mViewHeight - textHeight) / 2.0f, textPaint
            )
        }
    }

    enum class ProgressType {
        COUNT, COUNT_BACK;

        companion object {
            /**
             * 1 maps to COUNT_BACK; 0 and every other value give COUNT.
             */
            fun fromInt(type: Int): ProgressType {
                when (type) {
                    1 -> return COUNT_BACK
                    0 -> return COUNT
                }
                return COUNT
            }
        }
    }

    /**
     * Receives the id given to setListener as what, plus each new in-range value.
     */
    interface OnCountdownProgressListener {
        fun onProgress(what: Int, progress: Int)
    }
}
