package com.galmeto.module.chat.ext

import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.im.MessageReceiver
import com.galmeto.module.chat.bean.ConversationItem
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo
import com.tencent.imsdk.ext.message.TIMConversationExt
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Builds the message-list row of this conversation. Private chats answer at once; a group answers
 * after its name is looked up (with the group id as name if that fails). Conversations that are
 * neither private nor group chats answer null.
 */
fun TIMConversation.convertToItem(convert: TIMEXTConvert) {
    if (type != TIMConversationType.C2C && type != TIMConversationType.Group) {
        convert.onConverted(null)
        return
    }
    val ext = TIMConversationExt(this)
    val item = ConversationItem().apply {
        timConversation = this@convertToItem
        timConversationExt = ext
        peer = this@convertToItem.peer ?: ""
        convType = this@convertToItem.type
        unreadMessageNum = ext.unreadMessageNum
        val last = ext.lastMsg
        if (last != null) {
            time = last.timestamp()
            message = MessageReceiver.parseMessage(last)?.convShowContent ?: ""
        }
        val draft = ext.draft
        val draftText = draft?.userDefinedData?.let { String(it) } ?: ""
        if (ext.hasDraft() && draftText.isNotEmpty()) {
            hasDraft = true
            // The first four characters are coloured by the list.
            draftStr = "[草稿]$draftText"
            if (draft!!.timestamp > time) time = draft.timestamp
        }
    }
    if (item.convType == TIMConversationType.C2C) {
        convert.onConverted(item)
        return
    }
    GuildInfoManager.getGroupDetailInfo(item.peer, object : TIMValueCallBack<TIMGroupDetailInfo> {
        override fun onError(code: Int, desc: String?) {
            item.userName = item.peer
            convert.onConverted(item)
        }

        override fun onSuccess(info: TIMGroupDetailInfo?) {
            item.userName = info?.groupName ?: item.peer
            convert.onConverted(item)
        }
    })
}

/**
 * A message time for the list: the time today, "昨天" yesterday, the date this year, the full
 * date before that. [millis] is in milliseconds.
 */
fun formatTime(millis: Long): String {
    val now = Calendar.getInstance()
    val then = Calendar.getInstance().apply { timeInMillis = millis }
    val sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
    val dayDiff = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR)
    val pattern = when {
        sameYear && dayDiff == 0 -> "HH:mm"
        sameYear && dayDiff == 1 -> return "昨天"
        sameYear -> "MM-dd"
        else -> "yyyy-MM-dd"
    }
    return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
}
