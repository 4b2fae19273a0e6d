/*
 * Hands all geometry to PagerGridLayoutManager: a list at rest snaps to the start of the nearest
 * page, and a fling moves one page on from the page under the start edge; any other layout manager
 * gets no snapping.
 */
package com.galmeto.lib_giftview.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/** Makes a list laid out by PagerGridLayoutManager stop on whole pages; a fling moves one page. */
class PagerGridSnapHelper : SnapHelper() {

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val manager = layoutManager as? PagerGridLayoutManager ?: return intArrayOf(0, 0)
        // Snaps to the start of the target view's page.
        return manager.distanceToPage(manager.pageOfPosition(manager.getPosition(targetView)))
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val manager = layoutManager as? PagerGridLayoutManager ?: return null
        // Null when that page's first item is not laid out, and then no snap happens.
        return manager.firstViewOfPage(manager.nearestPage())
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val manager = layoutManager as? PagerGridLayoutManager ?: return RecyclerView.NO_POSITION
        if (manager.pageCount == 0) return RecyclerView.NO_POSITION
        val velocity = if (manager.isHorizontal()) velocityX else velocityY
        val nearest = manager.nearestPage()
        if (velocity == 0) return manager.firstPositionOfPage(nearest)
        // A fling goes from the page under the start edge one page in its direction.
        val distance = manager.distanceToPage(nearest)
        val behind = (if (manager.isHorizontal()) distance[0] else distance[1]) > 0
        // Example, width 1000: at offset 1600 the nearest page is 2 and its distance 400 is
        // positive, so page 1 is under the edge; a forward fling then goes to page 2 and a
        // backward fling to page 1.
        val under = if (behind) nearest - 1 else nearest
        val page = (if (velocity > 0) under + 1 else under).coerceIn(0, manager.pageCount - 1)
        return manager.firstPositionOfPage(page)
    }
}
