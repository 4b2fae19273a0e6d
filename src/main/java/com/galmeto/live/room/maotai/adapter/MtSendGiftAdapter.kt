/*
 * Binds grab-flow records to rows of the item_mt_sendgift_new layout. convert passes each row to
 * bindSendGift, which loads the round avatar and builds the ID and nickname labels from small HTML
 * fragments.
 */
package com.galmeto.live.room.maotai.adapter

import android.text.Html
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.MtGrabFlowBean
import com.galmeto.live.R
import de.hdodenhof.circleimageview.CircleImageView

class MtSendGiftAdapter :
    BaseQuickAdapter<MtGrabFlowBean, BaseViewHolder>(R.layout.item_mt_sendgift_new, emptyList()) {
    override fun convert(helper: BaseViewHolder?, item: MtGrabFlowBean) {
        bindSendGift(helper, item)
    }

    protected fun bindSendGift(helper: BaseViewHolder?, item: MtGrabFlowBean) {
        if (helper == null) {
            return
        }
        ImageLoader.with(mContext).url(item.avatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .resize(40, 40)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.iv_item_sendgift_pic))
        // Html.fromHtml in compact mode turns the font tag into a color span. The label keeps the
        // layout's color, and only the value after it is drawn white.
        helper.itemView.findViewById<TextView>(R.id.tv_item_sendgift_id).text = Html.fromHtml(
            "ID：<font color='#FFFFFF'>" + item.uid + "</font>",
            Html.FROM_HTML_MODE_COMPACT
        )
        // The nickname goes through Html.escapeHtml, so characters such as < or & in it show as
        // text instead of being parsed as markup.
        helper.itemView.findViewById<TextView>(R.id.tv_item_sendgift_nick).text = Html.fromHtml(
            "昵称：<font color='#FFFFFF'>" + Html.escapeHtml(item.nickname.toString()) + "</font>",
            Html.FROM_HTML_MODE_COMPACT
        )
    }
}
