/*
 * Shows each mail prop item as a MailPropMsgBean, with its image and a label of name, "x" and num.
 * The adapter starts with null data.
 */
package com.galmeto.live.room.mailbox.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.MailPropMsgBean
import com.galmeto.base.widget.MailMarqueeTextView
import com.galmeto.live.R

class MailSendPropAdapter :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_mailbox_props, null) {

    override fun convert(helper: BaseViewHolder, item: Any?) {
        // Any item that is not a MailPropMsgBean throws ClassCastException.
        bindItem(helper, item as MailPropMsgBean)
    }

    protected fun bindItem(helper: BaseViewHolder, item: MailPropMsgBean) {
        ImageLoader.with(mContext)
            .load(item.img)
            .into(helper?.itemView?.findViewById(R.id.iv_maildetail_gift))
        helper.itemView.findViewById<MailMarqueeTextView>(R.id.tv_maildetail_content).text =
            item.name + "x" + item.num
    }
}
