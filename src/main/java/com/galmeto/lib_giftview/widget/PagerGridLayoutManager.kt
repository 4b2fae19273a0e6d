/*
 * Places each item from its index and one scroll offset: the item's page, row and column give its
 * cell, and fill lays out only the cells that overlap the view, taken from three pages around the
 * offset. Scrolling clamps the offset between the first and last page, lays out again and calls
 * updatePage, which reports page changes to the listener. PagerGridSnapHelper reads nearestPage,
 * distanceToPage, firstViewOfPage and the page/position helpers to stop on page starts.
 */
package com.galmeto.lib_giftview.widget

import android.graphics.PointF
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

/**
 * Lays items out in pages of rows x columns, filled row by row; pages sit side by side
 * (HORIZONTAL) or one under the other (VERTICAL). With PagerGridSnapHelper the list stops on
 * whole pages, and [PageListener] hears which page is selected.
 */
class PagerGridLayoutManager(
    private val rows: Int,
    private val columns: Int,
    private val orientation: Int
) : RecyclerView.LayoutManager(), RecyclerView.SmoothScroller.ScrollVectorProvider {

    interface PageListener {
        fun onPageSelected(pageIndex: Int)

        fun onPageUnselected(pageIndex: Int) {}
    }

    /**
     * Keeps the page divisions from dividing by zero when rows x columns is 0.
     */
    private val perPage = max(1, rows * columns)
    /**
     * Pixels scrolled from the start of page 0; only the one for the orientation ever changes.
     */
    private var offsetX = 0
    private var offsetY = 0
    /**
     * -1 means no page is selected, as when the list is empty.
     */
    private var currentPage = -1
    private var pageListener: PageListener? = null

    fun setPageListener(listener: PageListener?) {
        pageListener = listener
        // A listener set after layout hears the current page at once.
        if (currentPage >= 0) listener?.onPageSelected(currentPage)
    }

    /**
     * Rounds up: 9 items at 8 per page make 2 pages.
     */
    val pageCount: Int get() = (itemCount + perPage - 1) / perPage

    private val pageWidth: Int get() = width - paddingLeft - paddingRight
    private val pageHeight: Int get() = height - paddingTop - paddingBottom

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun canScrollHorizontally() = orientation == HORIZONTAL

    override fun canScrollVertically() = orientation == VERTICAL

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            offsetX = 0
            offsetY = 0
            updatePage()
            return
        }
        if (state.isPreLayout) return
        // Keep the offset on a page that still exists after the data changed.
        val lastPage = max(0, pageCount - 1)
        // Example: page width 1000 at offset 3000 (page 3), and the data shrinks to 2 pages, so
        // the offset becomes 1000.
        offsetX = min(offsetX, lastPage * pageWidth)
        offsetY = min(offsetY, lastPage * pageHeight)
        fill(recycler)
        updatePage()
    }

    private fun itemRectLeft(position: Int): Int {
        val page = position / perPage
        // Example with 2 rows and 4 columns: position 13 is on page 1, at index 5 within that
        // page, so column 1 and row 1.
        val col = position % perPage % columns
        val cellWidth = pageWidth / columns
        val pageLeft = if (orientation == HORIZONTAL) page * pageWidth else 0
        return paddingLeft + pageLeft + col * cellWidth - offsetX
    }

    private fun itemRectTop(position: Int): Int {
        val page = position / perPage
        val row = position % perPage / columns
        val cellHeight = pageHeight / max(1, rows)
        val pageTop = if (orientation == VERTICAL) page * pageHeight else 0
        return paddingTop + pageTop + row * cellHeight - offsetY
    }

    private fun fill(recycler: RecyclerView.Recycler) {
        // Every child is detached, and those still in view are re-added below.
        detachAndScrapAttachedViews(recycler)
        // Nothing is placed before the view has a size.
        if (pageWidth <= 0 || pageHeight <= 0) return
        val cellWidth = pageWidth / columns
        val cellHeight = pageHeight / max(1, rows)
        // Only the pages around the visible area are laid out.
        val firstPage = max(0, (if (orientation == HORIZONTAL) offsetX / pageWidth else offsetY / pageHeight) - 1)
        val start = firstPage * perPage
        val end = min(itemCount, start + perPage * 3)
        for (i in start until end) {
            val left = itemRectLeft(i)
            val top = itemRectTop(i)
            // Cells wholly outside the view are skipped.
            if (left + cellWidth < 0 || left > width || top + cellHeight < 0 || top > height) continue
            val child = recycler.getViewForPosition(i)
            addView(child)
            val widthSpec = View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY)
            child.measure(widthSpec, heightSpec)
            layoutDecorated(child, left, top, left + cellWidth, top + cellHeight)
        }
        // Recycles the scrapped views that were not re-added; the scrap list is copied because
        // removing views changes it.
        for (scrap in ArrayList(recycler.scrapList)) {
            removeAndRecycleView(scrap.itemView, recycler)
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val maxOffset = max(0, (pageCount - 1) * pageWidth)
        // The clamped distance is returned, so RecyclerView learns when an edge is reached; with
        // offset 900, a largest offset of 1000 and dx 300, only 100 is used.
        val target = (offsetX + dx).coerceIn(0, maxOffset)
        val consumed = target - offsetX
        offsetX = target
        fill(recycler)
        updatePage()
        return consumed
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val maxOffset = max(0, (pageCount - 1) * pageHeight)
        val target = (offsetY + dy).coerceIn(0, maxOffset)
        val consumed = target - offsetY
        offsetY = target
        fill(recycler)
        updatePage()
        return consumed
    }

    override fun scrollToPosition(position: Int) {
        val page = position / perPage
        // Jumps to the start of the item's page; the new offset takes effect in the next layout.
        if (orientation == HORIZONTAL) offsetX = page * pageWidth else offsetY = page * pageHeight
        requestLayout()
    }

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF {
        val page = targetPosition / perPage
        // Only the sign is used, so the vector gives a direction, not a distance.
        val diff = if (orientation == HORIZONTAL) page * pageWidth - offsetX else page * pageHeight - offsetY
        val dir = if (diff < 0) -1f else 1f
        return if (orientation == HORIZONTAL) PointF(dir, 0f) else PointF(0f, dir)
    }

    /** The page whose start is nearest the current offset. */
    fun nearestPage(): Int {
        val size = if (orientation == HORIZONTAL) pageWidth else pageHeight
        if (size <= 0) return 0
        val offset = if (orientation == HORIZONTAL) offsetX else offsetY
        // Rounds to the nearest page: with size 1000, offset 1400 gives page 1 and offset 1600
        // gives page 2.
        return ((offset + size / 2) / size).coerceIn(0, max(0, pageCount - 1))
    }

    /** How far the list must scroll (x, y) to line up with the start of [page]. */
    fun distanceToPage(page: Int): IntArray =
        if (orientation == HORIZONTAL) intArrayOf(page * pageWidth - offsetX, 0)
        else intArrayOf(0, page * pageHeight - offsetY)

    /** The first item of [page], or null if it is not laid out. */
    fun firstViewOfPage(page: Int): View? {
        val first = page * perPage
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            if (getPosition(child) == first) return child
        }
        return null
    }

    fun pageOfPosition(position: Int) = position / perPage

    fun firstPositionOfPage(page: Int) = page * perPage

    fun isHorizontal() = orientation == HORIZONTAL

    private fun updatePage() {
        val page = if (itemCount == 0) -1 else nearestPage()
        if (page != currentPage) {
            val old = currentPage
            currentPage = page
            // The old page is reported as unselected before the new page is reported as selected.
            if (old >= 0) pageListener?.onPageUnselected(old)
            if (page >= 0) pageListener?.onPageSelected(page)
        }
    }

    companion object {
        const val VERTICAL = 0
        const val HORIZONTAL = 1
    }
}
