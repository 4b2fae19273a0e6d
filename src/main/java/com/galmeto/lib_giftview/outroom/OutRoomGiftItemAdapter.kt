/*
 * Binds each gift cell with its image, its price with a coin suffix, its name and a highlight
 * taken from the item's isSelection flag. A click moves single selection: it clears the old item's
 * flag, marks the new one, turns off the remembered holder's highlight and notifies
 * selectionListener. The fragment reads selectedItem for its send button.
 */
package com.galmeto.lib_giftview.outroom

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.GiftModel
import com.galmeto.lib_giftview.R

import kotlinx.android.synthetic.main.item_outroom_gift.view.*

class OutRoomGiftItemAdapter :
    BaseQuickAdapter<GiftModel.GrabsBean, BaseViewHolder>(R.layout.item_outroom_gift, mutableListOf()) {
    // This is the last clicked holder, kept so its highlight can be turned off directly without
    // rebinding.
    private var holder: BaseViewHolder?=null
    // 当前选中的商品
    var selectedItem: GiftModel.GrabsBean? = null

    override fun convert(holder: BaseViewHolder, item: GiftModel.GrabsBean) {
        convertItem(holder, item)
    }

    var selectionListener: ((GiftModel.GrabsBean) -> Unit)? = null
    protected fun convertItem(helper: BaseViewHolder, item: GiftModel.GrabsBean ) {
        ImageLoader.with(mContext)
            .load(item.img)
            .into(helper.itemView.ivGiftImg)
        helper.itemView.tvGiftPrice.text = item.grab_price+"金币"
        (helper.itemView.tvGiftName).text = item.grab_name
        (helper.itemView.clItem).isSelected = item.isSelection

        helper.itemView.clItem.setOnClickListener {
            // The old flag is cleared before the switch, so at most one item is flagged.
            selectedItem?.isSelection = false
            selectedItem = item
            item.isSelection = true
            holder?.itemView?.clItem?.isSelected = false
            helper.itemView.clItem.isSelected = item.isSelection
            holder = helper
            selectionListener?.invoke(item)
        }
    }

}
