/*
 * Binds each sender-ranking row with an avatar, a nickname and a formatted sent amount, plus a
 * rank marker. The rank comes from the item's index in the adapter data: the first three rows get
 * medal images and the rest get a number.
 */
package com.galmeto.live.room.dialog

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.SendTop
import com.galmeto.base.utils.Utility
import com.galmeto.live.R
import kotlinx.android.synthetic.main.item_sendtop.view.*

class SendTopAdapter : BaseQuickAdapter<SendTop,BaseViewHolder>(R.layout.item_sendtop, mutableListOf()) {
    override fun convert(holder: BaseViewHolder, item: SendTop) {
        bindItem(holder,item)
    }
    protected fun bindItem(helper: BaseViewHolder, item: SendTop) {
        val view = helper.itemView
        ImageLoader.with(mContext).url(item.avatar)
            .placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small)
            .into(view.ivAvatar)
        view.tvName.text = item.nickname
        view.tvSend.text = "送出"+ Utility.numformat(item.numval.toDouble())
        // indexOf compares items with equals, so two equal items both get the index of the first
        // one.
        val position = data.indexOf(item)

        // Both markers are hidden first because a recycled row may still show the marker from its
        // previous position.
        view.ivTop.visibility = View.GONE
        view.tvTop.visibility = View.GONE

        // On a View, setting even a listener that does nothing still makes the row clickable.
        view.setOnClickListener(NoOpClickListener.instance)

        when(position){
            0 -> {
                view.ivTop.visibility = View.VISIBLE
                view.ivTop.setImageResource(R.drawable.gift_ranking_icon_one)
            }
            1 -> {
                view.ivTop.visibility = View.VISIBLE
                view.ivTop.setImageResource(R.drawable.gift_ranking_icon_two)
            }
            2 -> {
                view.ivTop.visibility = View.VISIBLE
                view.ivTop.setImageResource(R.drawable.gift_ranking_icon_three)
            }
            else -> {
                view.tvTop.visibility = View.VISIBLE
                // The index is zero-based, so one is added and the fourth row shows "4".
                view.tvTop.text = "${position + 1}"
            }
        }

    }

}
