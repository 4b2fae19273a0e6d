/*
 * Draws count dots in onDraw, centered across the view, and sizes itself in onMeasure to fit them.
 * setViewPager moves its page listener from any earlier pager to the new one, so only the bound
 * pager drives current, and each page selection triggers a redraw.
 */
package com.galmeto.live.room.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Row of dots under a ViewPager, one per page, the current page's dot highlighted. Hidden when
 * there is at most one page.
 */
class ViewPagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val radius = 3 * density
    private val gap = 8 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var count = 0
    private var current = 0
    private var viewPager: ViewPager? = null

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            current = position
            invalidate()
        }
    }

    fun setViewPager(pager: ViewPager, count: Int) {
        viewPager?.removeOnPageChangeListener(pageListener)
        viewPager = pager
        this.count = count
        // The pager's current item is clamped into 0..count-1, and to 0 when count is 0.
        current = pager.currentItem.coerceIn(0, maxOf(count - 1, 0))
        pager.addOnPageChangeListener(pageListener)
        visibility = if (count > 1) VISIBLE else GONE
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width of the dots and the gaps between them: with density 2 and count 3, radius is 6px
        // and gap 16px, so 3*12 + 2*16 = 68px. Height is one dot plus 4dp, 20px. resolveSize lets
        // the parent's spec limit these.
        val w = if (count <= 0) 0 else (count * radius * 2 + (count - 1) * gap).toInt()
        val h = (radius * 2 + 4 * density).toInt()
        setMeasuredDimension(resolveSize(w + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(h + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With one dot or none nothing is drawn, matching the view being GONE.
        if (count <= 1) return
        val totalWidth = count * radius * 2 + (count - 1) * gap
        // Starts at the first dot's center, so the row stays centered when the view is wider than
        // measured.
        var cx = (width - totalWidth) / 2f + radius
        val cy = height / 2f
        for (i in 0 until count) {
            paint.color = if (i == current) Color.parseColor("#F3455B") else Color.parseColor("#CCCCCC")
            canvas.drawCircle(cx, cy, radius, paint)
            cx += radius * 2 + gap
        }
    }
}
