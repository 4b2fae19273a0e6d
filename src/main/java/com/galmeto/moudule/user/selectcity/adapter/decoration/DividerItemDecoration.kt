/*
 * Reserves lineHeight pixels under each qualifying row in getItemOffsets and paints a rectangle
 * into that gap in onDraw. Both go through hasLine, so the space and the drawing agree. Subclasses
 * narrow the set of rows by overriding isDivided.
 */
package com.galmeto.moudule.user.selectcity.adapter.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A thin line under each row that isDivided accepts, inset from the left, none under the last row.
 */
open class DividerItemDecoration(context: Context?) : RecyclerView.ItemDecoration() {

    /**
     * Without a context, the system display metrics set the sizes.
     */
    private val metrics = (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics
    /**
     * 0.5dp is truncated to whole pixels and held at 1 or more: density 1.0 gives 0.5, then 0,
     * then 1; density 3.0 gives 1.5, then 1.
     */
    private val lineHeight = Math.max(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, metrics).toInt())
    private val inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, metrics)
    private val paint = Paint().apply { color = Color.parseColor("#EEEEEE") }

    protected open fun isDivided(parent: RecyclerView, child: View): Boolean = true

    private fun hasLine(parent: RecyclerView, child: View): Boolean {
        val position = parent.getChildAdapterPosition(child)
        val count = parent.adapter?.itemCount ?: 0
        // A view at NO_POSITION, such as one leaving the list, gets no line, and neither does the
        // last item. A missing adapter counts as 0 items.
        return position != RecyclerView.NO_POSITION && position < count - 1 && isDivided(parent, child)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasLine(parent, view)) {
            outRect.bottom = lineHeight
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + inset
        val right = (parent.width - parent.paddingRight).toFloat()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasLine(parent, child)) continue
            // The line starts below the child's bottom margin, which is where the offset from
            // getItemOffsets lies.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            c.drawRect(left, top.toFloat(), right, (top + lineHeight).toFloat(), paint)
        }
    }
}
