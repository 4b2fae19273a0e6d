/*
 * Reserves a band of titleHeight above each row that opens a group in getItemOffsets, then paints
 * the grey band and its section text into that gap in onDraw. Both use startsSection over mData,
 * so the painted bands match the gaps the layout left. Because rows are looked up by adapter
 * position, replaceData has to follow any change to the adapter's rows.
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
import com.galmeto.moudule.user.selectcity.AreaBean

/**
 * Draws a group title (the row's section) above the first row of each group. Rows with an empty
 * section get no title. The list given here must line up with the adapter's positions.
 */
open class SectionItemDecoration(context: Context?, data: List<AreaBean>) : RecyclerView.ItemDecoration() {

    /**
     * Swapped only through replaceData; every lookup reads it through sectionAt.
     */
    private var mData: List<AreaBean> = data
    /**
     * A null context falls back to the system resources, so the dp and sp sizes below still
     * convert.
     */
    private val metrics = (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics
    /**
     * 30dp in pixels, truncated to Int for outRect.top; at density 3 this is 90.
     */
    private val titleHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, metrics).toInt()
    private val paddingLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, metrics)
    /**
     * The paints and textBounds are built once and reused on every draw, so onDraw allocates
     * nothing.
     */
    private val backgroundPaint = Paint().apply { color = Color.parseColor("#F5F5F5") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#999999")
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13f, metrics)
    }
    private val textBounds = Rect()

    /**
     * Only swaps the list and does not redraw; offsets already laid out stay until the next layout
     * pass.
     */
    protected fun replaceData(data: List<AreaBean>) {
        mData = data
    }

    /**
     * An index outside the list gives null, so a stale list draws no title rather than throwing.
     */
    private fun sectionAt(position: Int): String? =
        if (position in mData.indices) mData[position].section else null

    /** True when the row at position starts a group that has a title. */
    private fun startsSection(position: Int): Boolean {
        // Sections "A","A","B" start groups at 0 and 2 only; a null or empty section never starts
        // one.
        val section = sectionAt(position)
        if (section.isNullOrEmpty()) return false
        return position == 0 || section != sectionAt(position - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // NO_POSITION comes for views not bound to an adapter row; they get no offset.
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && startsSection(position)) {
            outRect.top = titleHeight
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The band spans the list's width inside its padding.
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !startsSection(position)) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The band ends above the child's top margin, inside the gap getItemOffsets reserved.
            val bottom = child.top - params.topMargin
            val top = bottom - titleHeight
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), backgroundPaint)
            val title = sectionAt(position).orEmpty()
            textPaint.getTextBounds(title, 0, title.length, textBounds)
            // The baseline sits half the spare height above the band's bottom: with titleHeight 90
            // and text bounds 30 high, it is 30px up.
            c.drawText(title, left + paddingLeft, bottom - (titleHeight - textBounds.height()) / 2f, textPaint)
        }
    }
}
