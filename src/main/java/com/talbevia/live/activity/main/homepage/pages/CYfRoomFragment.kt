/*
 * A concrete home page tagged "cy" that lists rooms in a two-column grid using MkfRoomAdapter.
 * Because the adapter is lazy, the base class's createAdapter call and the RecyclerView setup in
 * setViewData bind the same instance. A grid decoration spaces the items.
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

class CYfRoomFragment: BaseHomeSubPage<HomeSubPageViewModel>() {

    /**
     * The setter discards its value, so pageName stays "cy", which is used as the load tag and as
     * fromType when entering a room.
     */
    override var pageName: String
        get() = "cy"
        set(value) {}

    /**
     * Lazy, so every call returns one shared adapter instance no matter whether the base class or
     * setViewData asks first.
     */
    private val adapterLazy = lazy { MkfRoomAdapter() }
    fun getRoomAdapter(): MkfRoomAdapter {
        return adapterLazy.value
    }

    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {

        return getRoomAdapter()
    }


    override fun setViewData(savedInstanceState: Bundle?) {
        prepareLayout()
        val layoutManager = GridLayoutManager(context, 2)


        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            adapter = getRoomAdapter()
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(GridItemDecoration())

        // The empty view gets this page's own icon and tip text, shown when the helper reports no
        // rooms.
        requireView().findViewById<CommonEmptyView>(R.id.emptyView).setEmptyIcon(R.drawable.moments_img_blank)
        requireView().findViewById<CommonEmptyView>(R.id.emptyView).setEmptyTips("主播正在精心准备中，先去热门逛逛吧~")
    }

    class GridItemDecoration : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
    ) {
                val lp = view.layoutParams as RecyclerView.LayoutParams
                val itemPosition = lp.viewLayoutPosition
                val dividerWidth = ViewUtil.dp2px(4.5f)
                // Even layout positions are the left column. With d for dividerWidth, position 0
                // gets left 2d, top 2d and right d, and position 1 gets left d and right 2d. That
                // makes the outer edges 2d and the gap between columns d + d = 2d, so the spacing
                // is even.
                if (itemPosition % 2 == 0 || itemPosition % 2 == 2) {
                //左列，左间隔加倍
                outRect.set(dividerWidth * 2, dividerWidth*2, dividerWidth, 0)
                } else {
                //右列，右间隔加倍
                outRect.set(dividerWidth, dividerWidth*2, dividerWidth * 2, 0)
                }
                }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
