/*
 * Spaces grid items. Full-width items get 9dp on both sides, column 0 gets 9dp left and 4.5dp
 * right, column 1 gets 4.5dp left and 9dp right, and every item gets 9dp on top.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quararen.ut.ViewUtil

class PlateStateItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val gridLayoutManager = parent.layoutManager as? GridLayoutManager
        val gridLayoutManagerLP= view.layoutParams as? GridLayoutManager.LayoutParams
        val space = gridLayoutManager?.spanCount
        val margin = ViewUtil.dp2px(4.5f)

        // Outside a GridLayoutManager both sides are null, so this branch is also taken.
        if (gridLayoutManagerLP?.spanSize==space) {
            outRect.left=margin*2
            outRect.right=margin*2

        }else {
            // Span indexes above 1 keep the zero sides set by super.
            when(gridLayoutManagerLP?.spanIndex){
                0->{
                    outRect.left = margin*2
                    outRect.right=margin

                }
                1->{
                    outRect.left = margin
                    outRect.right=margin*2

                }
            }

        }

        outRect.top = margin*2

    }
}
