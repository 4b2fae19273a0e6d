/*
 * Shows the gifts attached to a mail as an image plus name and count. A single expire flag is
 * shared by every row rather than read from each item.
 */
package com.galmeto.live.room.mailbox.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.MailPropMsgBean
import com.galmeto.live.R
import kotlinx.android.synthetic.main.item_mail_detail_gift.view.*
import java.util.ArrayList

class MailDetailGiftAdapter :
    BaseQuickAdapter<MailPropMsgBean, BaseViewHolder>(R.layout.item_mail_detail_gift, ArrayList()) {
    /**
     * A value of 1 shows the overdue mark on all rows. Changing it redraws nothing until the rows
     * are bound again.
     */
    private var expireState = 0
    override fun convert(helper: BaseViewHolder, item: MailPropMsgBean) {
        bindItem(helper, item)
    }

    fun getExpireState() = expireState

    fun setExpireState(expireState: Int) {
        this.expireState = expireState
    }

    protected fun bindItem(helper: BaseViewHolder?, item: MailPropMsgBean) {
        helper?.run {
            ImageLoader.with(mContext).load(item.img).into(itemView.iv_maildetail_gift)
            // Name, "x" and count are joined without spaces, so name A with num 3 shows as Ax3.
            itemView.tv_maildetail_content.text = "${item.name}x${item.num}"
            itemView.iv_prop_overdue.visibility = if (expireState == 1) View.VISIBLE else View.GONE
        }
    }

}
