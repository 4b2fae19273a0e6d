/*
 * Shows live items in a two-column grid, giving the base page one lazily built adapter through
 * createAdapter and binding that same instance in setViewData. setViewData runs prepareLayout
 * first, then fetches the recycler view through requireView and attaches the grid layout manager
 * and a spacing decoration.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.DailyAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel

/**
 * 日播列表Fragment
 * 使用两列网格布局
 */
class DailyListFragment : BaseHomeSubPage<HomeSubPageViewModel>() {
    
    /**
     * Lazy, so createAdapter and setViewData share one instance.
     */
    val adapter: DailyAdapter by lazy { DailyAdapter() }
    
    /**
     * The getter always returns "rb", and the setter discards any assigned value.
     */
    override var pageName: String
        get() = "rb"  // 日播列表页面名称
        set(value) {}
    
    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        return adapter
    }
    
    override fun setViewData(savedInstanceState: Bundle?) {
        prepareLayout()
        
        val layoutManager = GridLayoutManager(context, 2)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        
        // 配置RecyclerView使用GridLayoutManager实现两列布局
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        
        // 添加自定义间距装饰器实现两列间距效果
        recyclerView.addItemDecoration(GridItemDecoration())
    }
    
    /**
     * 网格间距装饰器
     */
    class GridItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The layout position alone picks the column, because the grid has exactly two spans.
            val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            val firstMargin = 4.5f
            val spacing = ViewUtil.dp2px(firstMargin)
            
            // Example: if dp2px gives s pixels, position 3 gives 3 % 2 = 1, the right column, with
            // left s and right 2s. Neighbouring cells then meet with a gap of s + s = 2s, matching
            // the 2s outer edges.
            when (position % 2) {
                0, 2 -> { // 左列
                    outRect.set(spacing * 2, spacing * 2, spacing, 0)
                }
                else -> { // 右列  
                    outRect.set(spacing, spacing * 2, spacing * 2, 0)
                }
            }
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
