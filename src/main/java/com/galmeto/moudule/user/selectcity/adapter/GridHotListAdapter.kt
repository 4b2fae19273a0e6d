/*
 * Shows hot city names as grid cells. Each cell gets a fixed width so that SPAN_COUNT cells and
 * their gaps fill the screen, and the host grid must use the same span count.
 */
package com.galmeto.moudule.user.selectcity.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.item_city_grid_layout.view.*

/**
 * 描述：热门城市列表
 */
class GridHotListAdapter: BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_city_grid_layout, arrayListOf()) {

    companion object{
        var SPAN_COUNT = 4
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        val screenWidth = mContext.resources.displayMetrics.widthPixels
        val space = ScreenUtils.dip2px(mContext, 12f)
        // Subtracts 20dp of margin and SPAN_COUNT-1 gaps of 12dp, then splits the rest. For
        // example, a 1080px screen where 12dp is 36px and 20dp is 60px gives (1080-60-108)/4 =
        // 228px.
        val width = (screenWidth - ScreenUtils.dip2px(mContext, 20f) - (space * (SPAN_COUNT-1))) / SPAN_COUNT
        val lp = helper.itemView.layoutParams
        lp.width = width
        helper.itemView.layoutParams = lp
        helper.itemView.tvGridItemName.text = item
    }
}
