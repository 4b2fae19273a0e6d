/*
 * Shows a grid of grabbable gifts, each with image, name, price and a used badge, and tracks a
 * single selection through each item's isSelect flag. selectItem sets the flag and redraws
 * everything, and convert reads it back through bindItem. getSelectedItem returns the first
 * flagged item.
 */
package com.galmeto.live.room.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.GrabPinganBean
import com.galmeto.live.R

class SafeGiftAdapter :
    BaseQuickAdapter<GrabPinganBean.List, BaseViewHolder>(R.layout.item_pingan, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: GrabPinganBean.List) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: GrabPinganBean.List) {
        ImageLoader.with(mContext).load(item.img)
            .error(R.drawable.default_circle_small)
            .placeholder(R.drawable.default_circle_small)
            .into(helper.itemView.findViewById<ImageView>(R.id.ivGift))
        // tvName and tvPrice are set on every bind, so a recycled row never keeps a previous
        // item's text.
        helper.itemView.findViewById<TextView>(R.id.tvName).setText(item.grab_name)
        // The price is shown as the number followed by the coin suffix, e.g. 20 becomes "20金币".
        helper.itemView.findViewById<TextView>(R.id.tvPrice).setText(item.grab_price.toString() + "金币")
        // The background is reset before the selection check because holders are recycled, and an
        // earlier selected item's highlight would otherwise stay.
        helper.itemView.findViewById<ImageView>(R.id.ivGift).setBackgroundResource(R.color.transparent)
        if (item.isSelect) {
            helper.itemView.findViewById<ImageView>(R.id.ivGift).setBackgroundResource(R.drawable.gift_sel)
        }
        // Only is_used equal to 1 shows the badge; any other value hides it.
        if (item.is_used == 1) {
            helper.itemView.findViewById<ImageView>(R.id.imgUsed).setVisibility(View.VISIBLE)
        } else {
            helper.itemView.findViewById<ImageView>(R.id.imgUsed).setVisibility(View.GONE)
        }
    }

    /**
     * i must be a valid index into the data, or get throws after all flags have already been
     * cleared.
     */
    fun selectItem(i: Int) {
        for (list in getData()) {
            list.isSelect = false
        }
        val list = getData().get(i)
        list.isSelect = true
        // A full refresh is used so both the old and the new highlighted rows redraw.
        notifyDataSetChanged()
    }

    fun getSelectedItem(): GrabPinganBean.List? {
        for (list in data) {
            if (list.isSelect) {
                return list
            }
        }
        return null
    }

}
