/*
 * Shows the mail gift items as list rows, treating each item as a MailPropMsgBean. An item with an
 * empty img becomes an "add" row with a small add icon and a fixed label. Any other item shows its
 * image and its name with the selected count. Taps call addPropAction or propClickAction, but only
 * while the enabled flag is set.
 */
package com.galmeto.live.room.mailbox.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.MailPropMsgBean
import com.galmeto.base.widget.MailMarqueeTextView
import com.galmeto.live.R

class MailSendDetailGiftAdapter :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_mail_detail_gift, ArrayList<Any>()) {

    var addPropAction: (() -> Unit) = {}
    var propClickAction: ((MailPropMsgBean) -> Unit) = {}

    /**
     * The flag is read when a row is tapped, not when it is bound, so changing it takes effect
     * without rebinding any rows.
     */
    private var isEnabled = true

    fun setEnabled(enabled: Boolean) {
        this.isEnabled = enabled
    }

    fun isEnabled(): Boolean {
        return isEnabled
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        // Every item must be a MailPropMsgBean; any other type throws ClassCastException here.
        bindItem(helper, item as MailPropMsgBean)
    }

    protected fun bindItem(helper: BaseViewHolder, item: MailPropMsgBean) {
        val position = helper.layoutPosition
        // An item without an image is the "add prop" placeholder
        if (TextUtils.isEmpty(item?.img)) {
            ImageLoader
                .with(mContext)
                .load(R.drawable.icon_mailbox_gift_add)
                .resize(28,28)
                .into(helper?.itemView?.findViewById(R.id.iv_maildetail_gift))
            helper.itemView.findViewById<MailMarqueeTextView>(R.id.tv_maildetail_content).text =
                "添加道具"
        } else {

            ImageLoader.with(mContext)
                .load(item?.img)
                .resize(52,52)
                .into(helper?.itemView?.findViewById(R.id.iv_maildetail_gift))
            helper.itemView.findViewById<MailMarqueeTextView>(R.id.tv_maildetail_content).text =
                item?.name + "x" + item.selectNum
        }

        // The listener is set again on each bind, replacing the one left from the row this view
        // showed before.
        helper?.itemView?.setOnClickListener {
            if (isEnabled){
                if (TextUtils.isEmpty(item?.img)) {
                    addPropAction()
                } else {
                    propClickAction(item)
                }
            }

        }
    }

}
