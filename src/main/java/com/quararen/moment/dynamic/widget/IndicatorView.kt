/*
 * Draws one dot per ViewPager page and highlights the selected one. setViewPager must be called
 * before the view shows anything, because it reads the page count and the current page. The page
 * count is read only once, in that call, while a page-change listener keeps current up to date.
 * onMeasure sizes the row from count, radius and gap, and onDraw places each dot from the same
 * three values.
 */
package com.quararen.moment.dynamic.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.quararen.ut.ViewUtil

/**
 * Row of dots under a picture pager: one dot per page, the current page's dot white, the others
 * grey. Hidden when there is only one page.
 */
class IndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = ViewUtil.dp2px(3).toFloat()
    private val gap = ViewUtil.dp2px(8).toFloat()
    private var count = 0
    private var current = 0

    /**
     * Hides the view unless there are at least two pages. requestLayout is needed because the
     * width depends on count.
     */
    fun setViewPager(pager: ViewPager) {
        count = pager.adapter?.count ?: 0
        current = pager.currentItem
        visibility = if (count > 1) VISIBLE else GONE
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                current = position
                invalidate()
            }
        })
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is count dots of 2×radius plus count−1 gaps, plus padding. For example, 3
        // pages give 3×6dp + 2×8dp = 34dp. With no pages the content width is 0.
        val w = if (count == 0) 0 else (count * radius * 2 + (count - 1) * gap).toInt() + paddingLeft + paddingRight
        val h = (radius * 2).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cy = height / 2f
        for (i in 0 until count) {
            paint.color = if (i == current) Color.WHITE else Color.parseColor("#80FFFFFF")
            // The centre of dot i is paddingLeft + radius + i×(2×radius + gap). For example, dot 0
            // sits at paddingLeft+3dp and dot 1 at paddingLeft+17dp.
            canvas.drawCircle(paddingLeft + radius + i * (radius * 2 + gap), cy, radius, paint)
        }
    }
}
