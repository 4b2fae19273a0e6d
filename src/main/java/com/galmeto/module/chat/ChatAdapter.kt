package com.galmeto.module.chat

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.PicMessage
import com.galmeto.im.msg.TextMessage
import com.galmeto.im.msg.VoiceMessage
import com.galmeto.module.chat.vh.MsgViewHolderBase
import com.galmeto.module.chat.vh.PicMsgViewHolder
import com.galmeto.module.chat.vh.TextMsgViewHolder
import com.galmeto.module.chat.vh.TipsMsgViewHolder
import com.galmeto.module.chat.vh.VoiceMsgViewHolder

/**
 * The messages of a chat screen, oldest first. Callers change the list with addData and then call
 * notifyMessagesAdded, which works out where a time line is shown and refreshes the list.
 */
class ChatAdapter : RecyclerView.Adapter<MsgViewHolderBase<*>>() {

    /** What the screen does with long clicks and resend clicks on a message. */
    interface ViewHolderEventListener {
        /** @return true when the long click is consumed */
        fun onMessageLongClick(clickView: View, viewHolder: MsgViewHolderBase<*>, b: IMMessage<*>): Boolean

        fun onResendMessage(resendMessage: IMMessage<*>)
    }

    private val messages = ArrayList<IMMessage<*>>()

    /** The messages that show a time line above them. */
    private val timedMessages = HashSet<IMMessage<*>>()

    private var eventListener: ViewHolderEventListener? = null

    fun setViewHolderEventListener(listener: ViewHolderEventListener?) {
        eventListener = listener
    }

    /** Appends one message at the end. */
    fun addData(message: IMMessage<*>) {
        messages.add(message)
    }

    /** Inserts [list] at [index], keeping its order. */
    fun addData(index: Int, list: List<IMMessage<*>>) {
        messages.addAll(index, list)
    }

    fun messageCount(): Int = messages.size

    /**
     * Called after [added] went into the list ([firstPage] when it is the first page shown). The
     * time lines are worked out again over the whole list; [refresh] redraws the list.
     */
    fun notifyMessagesAdded(added: List<IMMessage<*>>, firstPage: Boolean, refresh: Boolean) {
        updateTimeLines()
        if (refresh) {
            notifyDataSetChanged()
        }
    }

    /** Takes [message] out of the list; [refresh] redraws the list. */
    fun onMessageRemoved(message: IMMessage<*>, refresh: Boolean) {
        val index = messages.indexOf(message)
        if (index < 0) return
        messages.removeAt(index)
        timedMessages.remove(message)
        updateTimeLines()
        if (refresh) {
            notifyDataSetChanged()
        }
    }

    /**
     * A time line goes above the first message and above each message sent more than
     * [TIME_GAP_SECONDS] after the one before it.
     */
    private fun updateTimeLines() {
        timedMessages.clear()
        var last = Long.MIN_VALUE
        for (message in messages) {
            val time = message.timestamp
            if (last == Long.MIN_VALUE || time - last > TIME_GAP_SECONDS) {
                timedMessages.add(message)
            }
            last = time
        }
    }

    override fun getItemCount(): Int = messages.size

    override fun getItemViewType(position: Int): Int = when (messages[position]) {
        is TextMessage -> TYPE_TEXT
        is PicMessage -> TYPE_PIC
        is VoiceMessage -> TYPE_VOICE
        else -> TYPE_TIPS
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MsgViewHolderBase<*> {
        val holder: MsgViewHolderBase<*> = when (viewType) {
            TYPE_TEXT -> TextMsgViewHolder(parent)
            TYPE_PIC -> PicMsgViewHolder(parent)
            TYPE_VOICE -> VoiceMsgViewHolder(parent)
            else -> TipsMsgViewHolder(parent)
        }
        return holder
    }

    override fun onBindViewHolder(holder: MsgViewHolderBase<*>, position: Int) {
        val message = messages[position]
        holder.eventListener = eventListener
        holder.bind(message, timedMessages.contains(message))
    }

    companion object {
        private const val TYPE_TEXT = 1
        private const val TYPE_PIC = 2
        private const val TYPE_VOICE = 3
        private const val TYPE_TIPS = 4

        /** Five minutes. */
        private const val TIME_GAP_SECONDS = 5 * 60L
    }
}
