package com.galmeto.module.chat.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.galmeto.im.msg.PicMessage
import com.galmeto.module.chat.R
import com.quararen.imageloader.ImageLoader

/**
 * A picture message: the picture's local path or address.
 */
class PicMsgViewHolder(parent: ViewGroup) : MsgViewHolderBase<PicMessage>(parent) {

    override fun createContentView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.chat_item_pic, parent, false)

    override fun bindContent(message: PicMessage) {
        ImageLoader.load(contentView as ImageView, message.path)
    }
}
