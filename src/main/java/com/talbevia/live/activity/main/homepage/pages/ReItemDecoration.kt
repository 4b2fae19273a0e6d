package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quararen.ut.ViewUtil

/**
 * Gaps of the hot page's top and bottom anchor grids: each cell gets 3dp on every side, so the
 * cells sit 6dp apart and 3dp from the grid's edges.
 */
class ReItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        if (position < 0) return
        val half = ViewUtil.dp2px(3)
        outRect.set(half, half, half, half)
    }
}
