package com.galmeto.module.chat.vh

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.im.IMManager
import com.galmeto.im.msg.IMMessage
import com.galmeto.module.chat.ChatAdapter
import com.galmeto.module.chat.R
import com.quararen.imageloader.ImageLoader
import com.tencent.imsdk.TIMMessageStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One row of the chat list (R.layout.chat_item_message): the time line, then the sender's avatar
 * beside the bubble (own messages on the right, with a resend button when sending failed).
 * Subclasses create and fill the bubble's content.
 */
abstract class MsgViewHolderBase<M : IMMessage<*>>(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.chat_item_message, parent, false)
) {
    var eventListener: ChatAdapter.ViewHolderEventListener? = null

    protected val tvTime: TextView = itemView.findViewById(R.id.tvTime)
    protected val tvTips: TextView = itemView.findViewById(R.id.tvTips)
    protected val llRow: LinearLayout = itemView.findViewById(R.id.llRow)
    private val ivAvatarLeft: ImageView = itemView.findViewById(R.id.ivAvatarLeft)
    private val ivAvatarRight: ImageView = itemView.findViewById(R.id.ivAvatarRight)
    private val ivResend: ImageView = itemView.findViewById(R.id.ivResend)
    protected val flContent: FrameLayout = itemView.findViewById(R.id.flContent)

    /** The bubble's content, added to flContent once. */
    protected val contentView: View by lazy {
        createContentView(flContent).also { flContent.addView(it) }
    }

    protected lateinit var message: M
        private set

    protected abstract fun createContentView(parent: ViewGroup): View

    protected abstract fun bindContent(message: M)

    @Suppress("UNCHECKED_CAST")
    fun bind(message: IMMessage<*>, showTime: Boolean) {
        val typed = message as M
        this.message = typed
        if (showTime) {
            tvTime.visibility = View.VISIBLE
            tvTime.text = TIME_FORMAT.format(Date(message.timestamp * 1000))
        } else {
            tvTime.visibility = View.GONE
        }
        bindRow(typed)
        contentView.setOnLongClickListener { v ->
            eventListener?.onMessageLongClick(v, this, message) ?: false
        }
        bindContent(typed)
    }

    /** Places the bubble on the sender's side and shows the sender's avatar. */
    protected open fun bindRow(message: M) {
        llRow.visibility = View.VISIBLE
        tvTips.visibility = View.GONE
        val self = message.isSelf
        llRow.gravity = if (self) Gravity.END else Gravity.START
        ivAvatarLeft.visibility = if (self) View.GONE else View.VISIBLE
        ivAvatarRight.visibility = if (self) View.VISIBLE else View.GONE
        val avatar = if (self) {
            IMManager.getUserinfoProvider()?.getAvatar()
        } else {
            message.timMessage?.senderProfile?.faceUrl
        }
        ImageLoader.load(if (self) ivAvatarRight else ivAvatarLeft, avatar)

        if (self && message.status == TIMMessageStatus.SendFail) {
            ivResend.visibility = View.VISIBLE
            ivResend.setOnClickListener { eventListener?.onResendMessage(message) }
        } else {
            ivResend.visibility = View.GONE
            ivResend.setOnClickListener(null)
        }
    }

    companion object {
        private val TIME_FORMAT = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
    }
}
