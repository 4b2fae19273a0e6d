/*
 * Binds each AreaBean to a single-layout row by writing its name into the row's text view. The
 * adapter starts with an empty list that is filled later.
 */
package com.galmeto.moudule.user.selectcity.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.selectcity.AreaBean
import kotlinx.android.synthetic.main.item_city_default_layout.view.*

/**
 * 描述：地址列表
 */
class CityListAdapter: BaseQuickAdapter<AreaBean, BaseViewHolder>(R.layout.item_city_default_layout, arrayListOf()) {

    override fun convert(helper: BaseViewHolder, item: AreaBean) {
        helper.itemView.tvListItemName.text = item.name
    }
}
