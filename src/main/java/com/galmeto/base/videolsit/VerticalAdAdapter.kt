/*
 * Multi-type adapter that registers a video layout and an ad layout, and repeats its data
 * endlessly by reporting Int.MAX_VALUE items and wrapping positions.
 */
package com.galmeto.base.videolsit

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.R
import com.galmeto.base.bean.MomentPlayAble

import java.util.ArrayList

abstract class VerticalAdAdapter<T : MomentPlayAble>(res: Int) : BaseMultiItemQuickAdapter<T, BaseViewHolder>(ArrayList()) {


    init {
        addItemType(MultipleMomentVideoBean.MOMENTVIDEO, res)
        addItemType(MultipleMomentVideoBean.AD, R.layout.item_video_ad)
    }

    override fun getItemCount(): Int {
        if (data.isEmpty()) return 0
        return Int.MAX_VALUE
    }

    override fun getItemViewType(position: Int): Int {
        if (data.isEmpty()) return MultipleMomentVideoBean.MOMENTVIDEO
        // Positions wrap by data size: with 5 items, position 12 reads index 2 for both the type
        // and the item. An empty list reports zero items.
        return super.getItemViewType(position % data.size)
    }

    override fun getItem(position: Int): T? {
        if (data.isEmpty()) return null
        return data[position % data.size]
    }
}
