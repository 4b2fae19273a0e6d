package com.galmeto.module.chat.vh

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmeto.emoji.EmotionHelper
import com.galmeto.im.msg.TextMessage
import com.galmeto.module.chat.R

/**
 * A text message, its emotion codes drawn as images.
 */
class TextMsgViewHolder(parent: ViewGroup) : MsgViewHolderBase<TextMessage>(parent) {

    override fun createContentView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.chat_item_text, parent, false)

    override fun bindContent(message: TextMessage) {
        (contentView as TextView).text =
            EmotionHelper.parseEmotion(itemView.context, SpannableStringBuilder(message.text ?: ""))
    }
}
