/*
 * Gives every row except the last a bottom offset of the divider height and, in onDraw, fills that
 * gap with a translucent white rectangle spanning the list's padded width. Both methods take the
 * last position from the adapter's item count, so gaps and drawn lines agree.
 */
package com.galmeto.live.room.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Thin divider line under every row of the 茅台 (maotai) lists except the last.
 */
class MtDivideItemDecoration : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = Color.parseColor("#33FFFFFF") }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // A child without an adapter position (-1) gets no gap, nor does the last row; an empty
        // adapter gives last = -1 and no gaps at all.
        outRect.set(0, 0, 0, if (position in 0 until last) dividerHeight(parent) else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val height = dividerHeight(parent)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position < 0 || position >= last) continue
            val top = child.bottom.toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + height, paint)
        }
    }

    /**
     * Half a density-independent pixel rounded down, but never under 1px: density 3 gives 1.5, so
     * 1px; density 4 gives 2px.
     */
    private fun dividerHeight(parent: RecyclerView): Int =
        maxOf(1, (parent.resources.displayMetrics.density * 0.5f).toInt())
}
