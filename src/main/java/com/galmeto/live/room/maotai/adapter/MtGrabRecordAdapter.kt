/*
 * Binds grab-flow records to rows of the item_mt_sendgift layout. The constructor's type picks one
 * text color for the ID and gift columns, so every row of one adapter shares it. convert hands
 * each row to bindGiftRecord, which sets the colors and fills the ID, nickname, description and
 * reformatted time.
 */
package com.galmeto.live.room.maotai.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.ut.TimeUtil
import com.galmeto.base.bean.MtGrabFlowBean
import com.galmeto.live.R

/**
 * A type of 0 paints the ID and gift text color_eddfb0, and any other value paints them white; the
 * nickname and time colors are left as the layout sets them.
 */
class MtGrabRecordAdapter(val type: Int) :
    BaseQuickAdapter<MtGrabFlowBean, BaseViewHolder>(R.layout.item_mt_sendgift, emptyList()) {

    override fun convert(helper: BaseViewHolder?, item: MtGrabFlowBean) {
        bindGiftRecord(helper, item)
    }

    protected fun bindGiftRecord(helper: BaseViewHolder?, item: MtGrabFlowBean) {
        // With no holder there is no view to fill, so the row is left unbound.
        if (helper == null) {
            return
        }
        // Both branches set both views, so a recycled row always gets the color for this adapter's
        // type.
        if (type == 0){
            helper.itemView.findViewById<TextView>(R.id.tv_item_sendgift_id)
                .setTextColor(mContext.resources.getColor(R.color.color_eddfb0))
            helper.itemView.findViewById<TextView>(R.id.tv_item_sendgift_gift)
                .setTextColor(mContext.resources.getColor(R.color.color_eddfb0))
        }else{
            helper.itemView.findViewById<TextView>(R.id.tv_item_sendgift_id)
                .setTextColor(mContext.resources.getColor(R.color.white))
            helper.itemView.findViewById<TextView>(R.id.tv_item_sendgift_gift)
                .setTextColor(mContext.resources.getColor(R.color.white))
        }
        helper.itemView.findViewById<TextView>(R.id.tv_item_sendgift_id).text = item.uid
        helper.itemView.findViewById<TextView>(R.id.tv_item_sendgift_nick).text = item.nickname
        helper.itemView.findViewById<TextView>(R.id.tv_item_sendgift_gift).text = item.grab_desc
        // init_time is parsed with the Y_M_D_H_M pattern and rewritten with the Y_M_D_H_M_SLASH
        // pattern before it is shown.
        val time =
            TimeUtil.convertFormat(item.init_time, TimeUtil.Format.Y_M_D_H_M.pattern, TimeUtil.Format.Y_M_D_H_M_SLASH.pattern)
        helper.itemView.findViewById<TextView>(R.id.tv_item_sendgift_time).text = time
    }
}
