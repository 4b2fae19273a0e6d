package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quararen.ut.ViewUtil

/**
 * Gaps of the horizontal new-star row: 9dp before the first avatar, then 6dp after each one.
 */
class NewRecomItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        if (position < 0) return
        val start = if (position == 0) ViewUtil.dp2px(9) else 0
        outRect.set(start, 0, ViewUtil.dp2px(6), 0)
    }
}
