/*
 * Shows live rooms for the page keyed "lt" in a two-column grid. One lazily built MkfRoomAdapter
 * serves both createAdapter and recycler_view. setViewData calls prepareLayout, then attaches the
 * adapter, a two-span GridLayoutManager and GridItemDecoration, and sets the empty view's icon and
 * tip.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.MkfRoomAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.widget.CommonEmptyView

class LTfRoomFragment: BaseHomeSubPage<HomeSubPageViewModel>() {
    /**
     * Built on first access, so createAdapter and setViewData share the same instance.
     */
    val adapter: MkfRoomAdapter by lazy {
        MkfRoomAdapter()
    }

    // 页面标识固定，赋值被忽略
    override var pageName: String
        get() = "lt"
        set(value) {}
    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        return adapter
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        prepareLayout()
        val linearLayoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .addItemDecoration(GridItemDecoration())
        requireView().findViewById<CommonEmptyView>(R.id.emptyView)
            .setEmptyIcon(R.drawable.moments_img_blank)
        requireView().findViewById<CommonEmptyView>(R.id.emptyView)
            .setEmptyTips("主播正在精心准备中，先去热门逛逛吧~")
    }

    class GridItemDecoration: RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemSpaceVertical = ViewUtil.dp2px(4.5f)
            val layoutParams = (view.layoutParams as RecyclerView.LayoutParams)
            val position = layoutParams.viewLayoutPosition
            // 最左边一列的Item左边距稍微大一点
            val left = when (position % 2) {
                0,2 -> itemSpaceVertical * 2
                else -> itemSpaceVertical
            }
            val right = when (position % 2) {
                0,2 -> itemSpaceVertical
                else -> itemSpaceVertical * 2
            }
            // Every cell gets a top offset of 2s and no bottom offset, so rows are spaced only
            // from above.
            outRect.set(left, itemSpaceVertical * 2, right, 0)
        }

    }
}
