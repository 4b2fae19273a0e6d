/*
 * Shows section index labels as grid cells, seven to a row. It sizes the inner frame layout
 * instead of the whole item, so that the cells and their 12dp gaps span the screen width.
 */
package com.galmeto.moudule.user.selectcity.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.item_city_grid_layout.view.*

/**
 * 描述：城市索引列表
 */
class GridIndexListAdapter: BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_city_grid_layout, arrayListOf()){

    companion object{
        var SPAN_COUNT = 7
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        val screenWidth = mContext.resources.displayMetrics.widthPixels
        val space = ScreenUtils.dip2px(mContext, 12f)
        // Uses the same formula as the hot city grid with seven columns. Integer division drops
        // the remainder, so (1080-60-216)/7 gives 114px.
        val width = (screenWidth - ScreenUtils.dip2px(mContext, 20f) - (space * (SPAN_COUNT-1))) / SPAN_COUNT
        val lp = helper.itemView.flGridItemLayout.layoutParams
        lp.width = width
        helper.itemView.flGridItemLayout.layoutParams = lp
        helper.itemView.tvGridItemName.text = item
    }
}
