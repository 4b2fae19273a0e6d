package com.galmeto.base.videolsit

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Adapter of a vertical pager of videos that never ends: positions past the data wrap around, so
 * with 3 items position 7 shows item 1.
 */
abstract class VerticalAdapter<T>(layoutResId: Int) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutResId, ArrayList<T>()) {

    override fun getItemCount(): Int {
        if (data.isEmpty()) return 0
        return Int.MAX_VALUE
    }

    override fun getItemViewType(position: Int): Int {
        // The empty-list guard avoids a modulo by zero.
        if (data.isEmpty()) return super.getItemViewType(position)
        return super.getItemViewType(position % data.size)
    }

    override fun getItem(position: Int): T? {
        if (data.isEmpty()) return null
        return data[position % data.size]
    }
}
