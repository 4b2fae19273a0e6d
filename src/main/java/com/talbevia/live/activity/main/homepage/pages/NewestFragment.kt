/*
 * Shows items from NewestAdapter in a grid, building on the shared setup in BaseHomeSubPage.
 * createAdapter gives the base class the adapter and also keeps it in a field. initView reads that
 * field, so createAdapter must have run first or the lateinit access throws. After the base setup,
 * initView swaps in a grid layout manager whose span count comes from RandomMemu.getNewSpan(),
 * adds 6dp side margins and sets uniform spacing around each item.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.activity.main.homepage.adapter.NewestAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.utils.RandomMemu
import kotlinx.android.synthetic.main.layout_refresh_recyclerview.*

class NewestFragment : BaseHomeSubPage<HomeSubPageViewModel>() {

    private lateinit var adapter: BaseQuickAdapter<LiveModel, BaseViewHolder>
    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter = NewestAdapter()
        return adapter
    }

    // The setter discards every value, so the name is always "zx".
    override var pageName: String
        get() = "zx"
        set(value) {}

    override fun initView(rootView: View?) {

        super.initView(rootView)
        val gridLayoutManager = GridLayoutManager(context, RandomMemu.getNewSpan())

        // The cast throws ClassCastException unless recycler_view sits in a FrameLayout.
        val layoutParams =
            recycler_view.layoutParams as FrameLayout.LayoutParams

        layoutParams.let {
            it.marginStart =ViewUtil.dp2px(6f)
            it.marginEnd =ViewUtil.dp2px(6f)
        }

        recycler_view.layoutParams = layoutParams

        // Re-sets the adapter kept from createAdapter after the base setup.
        recycler_view.adapter = adapter
        recycler_view.layoutManager=gridLayoutManager

        // Each item gets 4dp on the sides and 5dp above and below. Neighbours are therefore 8dp
        // apart across and 10dp apart down, and outer items sit 6 + 4 = 10dp from the list edge.
        recycler_view.addItemDecoration(GridItemDecoration())

    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    class GridItemDecoration: RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            with(view) {
                var position = (layoutParams as RecyclerView.LayoutParams)
                    .viewLayoutPosition
                // Views with no layout position, such as -1, keep the offsets they already have.
                if (position < 0) {
                    return
                }
                var left = ViewUtil.dp2px(4f)
                var right = left
                var top = ViewUtil.dp2px(5f)
                var bottom = top
                ViewUtil.dp2px(10f)
                outRect.set(left, top, right, bottom)
            }
        }

    }


}
