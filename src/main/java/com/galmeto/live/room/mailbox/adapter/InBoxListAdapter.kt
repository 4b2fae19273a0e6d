/*
 * Binds each inbox mail item to a list row. The row shows a sender line with the nickname
 * shortened and a claim-status label colored by status. It also shows the item's time, parsed and
 * then formatted by MailUtils.
 */
package com.galmeto.live.room.mailbox.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.MailBoxItemBean
import com.galmeto.live.R
import com.galmeto.live.room.mailbox.MailUtils
import kotlinx.android.synthetic.main.item_inbox_list_layout.view.*
import java.util.ArrayList

class InBoxListAdapter :
    BaseQuickAdapter<MailBoxItemBean, BaseViewHolder>(R.layout.item_inbox_list_layout, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: MailBoxItemBean) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder?, item: MailBoxItemBean) {
        helper?.run {
            itemView.tvMailContent.text = "一封来自${abbreviateNickname(item.from_nickname)}的邮件"
            // Only status 0, 1 and 2 set the label and its color; any other value leaves the
            // recycled row's label as it was.
            when (item.status) {
                0 -> {
                    itemView.tvMailGet.text = "未领取"
                    itemView.tvMailGet.setTextColor(mContext.resources.getColor(R.color.color_F3455B))
                }
                1 -> {
                    itemView.tvMailGet.text = "过期"
                    itemView.tvMailGet.setTextColor(mContext.resources.getColor(R.color.color_F3455B))
                }
                2 -> {
                    itemView.tvMailGet.text = "已领取"
                    itemView.tvMailGet.setTextColor(Color.parseColor("#34C0A4"))
                }
            }

            val formatDate = MailUtils.parseDate(item.init_time)
            itemView.tvMailDate.text = MailUtils.formatDate(formatDate)
        }
    }

    /**
     * Keeps the first five characters and adds an ellipsis, so a seven-character name shows as its
     * first five plus "..."; names of five or fewer characters are shown whole.
     */
    private fun abbreviateNickname(nickname: String) =
        if (nickname.length > 5) "${nickname.substring(0, 5)}..." else nickname
}
