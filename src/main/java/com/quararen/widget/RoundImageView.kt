/*
 * Each onDraw rebuilds one reused Path from the current size and settings. It clips the canvas to
 * the path, lets the image view draw inside the clip, and then restores the canvas. Setting radius
 * or circle triggers a redraw.
 */
package com.quararen.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view clipped to rounded corners (radius in px, 8dp by default), or to a circle when
 * circle is set.
 */
open class RoundImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val clipPath = Path()
    private val bounds = RectF()

    var radius: Float = 8f * context.resources.displayMetrics.density
        set(value) {
            field = value
            invalidate()
        }

    var circle: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        // With a zero width or height there is nothing to clip to, so the image view draws as
        // usual.
        if (width == 0 || height == 0) {
            super.onDraw(canvas)
            return
        }
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        if (circle) {
            // Centred, with the shorter side as the diameter: a 200x100 view gets radius 50 at
            // (100, 50).
            clipPath.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        } else {
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW)
        }
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        // Restoring keeps the clip from reaching the drawing done after onDraw.
        canvas.restoreToCount(save)
    }
}
