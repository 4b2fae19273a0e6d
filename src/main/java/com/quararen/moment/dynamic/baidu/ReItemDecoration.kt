package com.quararen.moment.dynamic.baidu

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quararen.ut.ViewUtil

/**
 * Gaps of the two-column feed-stream list: 6dp outside, half of it between the columns and 6dp
 * under every cell. Even positions are the left column.
 */
class ReItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        if (position < 0) return
        val span = ViewUtil.dp2px(6)
        if (position % 2 == 0) {
            outRect.set(span, 0, span / 2, span)
        } else {
            outRect.set(span / 2, 0, span, span)
        }
    }
}
