package com.galmeto.module.chat.vh

import android.view.View
import android.view.ViewGroup
import com.galmeto.im.msg.IMMessage

/**
 * A notice-like message (custom and group system messages): its tip text centred, without avatar or
 * bubble.
 */
class TipsMsgViewHolder(parent: ViewGroup) : MsgViewHolderBase<IMMessage<*>>(parent) {

    override fun createContentView(parent: ViewGroup): View = View(parent.context)

    override fun bindRow(message: IMMessage<*>) {
        llRow.visibility = View.GONE
        tvTips.visibility = View.VISIBLE
    }

    override fun bindContent(message: IMMessage<*>) {
        tvTips.text = message.showTips
    }
}
