/*
 * Lists sent mails, titling each with the recipient's shortened nickname and showing its send
 * time. The time goes through MailUtils: init_time is converted with toDate, then formatted with
 * formatDate. The nickname shortening keeps titles a bounded length.
 */
package com.galmeto.live.room.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.SendMailOverBean
import com.galmeto.live.R
import com.galmeto.live.room.mailbox.MailUtils
import java.util.ArrayList

class SendOverMailAdapter :
    BaseQuickAdapter<SendMailOverBean, BaseViewHolder>(R.layout.item_send_over_mail, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: SendMailOverBean) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: SendMailOverBean) {
        helper.setText(
            R.id.tvMailTitle,
            "发送给" + truncateNickname(item.to_nickname) + "的邮件"
        )

        // The timestamp is converted to a date first because formatDate takes the result of
        // toDate, not the raw init_time.
        val date = MailUtils.toDate(item.init_time)
        helper.itemView.findViewById<TextView>(R.id.tvTime)
            .setText(MailUtils.formatDate(date))
    }

    /**
     * 截取昵称
     */
    private fun truncateNickname(nickname: String): String {
        // Keeps at most five UTF-16 chars and marks the cut with "...", e.g. "abcdefg" becomes
        // "abcde...", while "abcde" is returned unchanged.
        val length = nickname.length
        return if (length > 5) {
            val truncatedNickname = nickname.substring(0, 5)
            "$truncatedNickname..."
        } else {
            nickname
        }
    }

}
