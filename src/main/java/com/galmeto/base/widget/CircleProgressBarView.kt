/*
 * Draws a progress ring inside the largest square centred in the view. It draws a full track
 * circle first, then a rounded arc that sweeps progress/max of 360 degrees. Each setter stores its
 * value and invalidates, so the next onDraw picks it up.
 */
package com.galmeto.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring showing progress out of max, drawn clockwise from startAngle (degrees, 0 = 3 o'clock).
 */
class CircleProgressBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val ringWidth = 4 * density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        color = Color.parseColor("#33FFFFFF")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#FFFDD836")
    }
    private val oval = RectF()

    private var max = 100
    private var progress = 0
    private var startAngle = -90f

    fun setMax(max: Int) {
        // A max of zero or below becomes 1, so onDraw never divides by zero.
        this.max = if (max > 0) max else 1
        invalidate()
    }

    fun setStartAngle(angle: Float) {
        startAngle = angle
        invalidate()
    }

    fun setProgress(progress: Int) {
        // Clamped to 0..max, so 150 with max 100 is stored as 100.
        this.progress = progress.coerceIn(0, max)
        invalidate()
    }

    fun getProgress(): Int = progress

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val default = (56 * density).toInt()
        setMeasuredDimension(
            resolveSize(default, widthMeasureSpec),
            resolveSize(default, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = ringWidth / 2
        val size = minOf(width, height).toFloat()
        val left = (width - size) / 2
        val top = (height - size) / 2
        // Inset by half the stroke so the ring stays inside the square. For example, a 200x120 px
        // view at density 2 gives ringWidth 8, size 120 and left 40, so the oval runs from 44,4 to
        // 156,116.
        oval.set(left + half, top + half, left + size - half, top + size - half)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        // Progress 25 of 100 sweeps 90 degrees, which with the default start of -90 runs from 12
        // to 3 o'clock.
        canvas.drawArc(oval, startAngle, 360f * progress / max, false, progressPaint)
    }
}
