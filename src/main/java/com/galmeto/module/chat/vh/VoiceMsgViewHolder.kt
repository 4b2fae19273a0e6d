package com.galmeto.module.chat.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmeto.chatinput.voice.PlayEngine
import com.galmeto.im.msg.VoiceMessage
import com.galmeto.module.chat.R

/**
 * A voice message: its length in seconds; a click plays it, a second click stops it.
 */
class VoiceMsgViewHolder(parent: ViewGroup) : MsgViewHolderBase<VoiceMessage>(parent) {

    override fun createContentView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.chat_item_voice, parent, false)

    override fun bindContent(message: VoiceMessage) {
        val voiceView = contentView as TextView
        voiceView.text = "${message.duration}\""
        voiceView.setOnClickListener {
            PlayEngine.play(message.path, object : PlayEngine.AnimInterface {
                override fun onStop() {
                    voiceView.isSelected = false
                }

                override fun onStart() {
                    voiceView.isSelected = true
                }
            })
        }
    }
}
