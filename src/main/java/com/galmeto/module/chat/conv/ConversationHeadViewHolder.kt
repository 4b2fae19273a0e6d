package com.galmeto.module.chat.conv

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.bean.OfficialMsgBean
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.bean.UnReadMomentMsg
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.module.chat.R
import com.galmeto.module.chat.bean.ConversationItem
import com.galmeto.module.chat.ext.formatTime
import com.quararen.prouter.PRouter
import com.quararen.ut.callback.Callback

/**
 * The fixed entries above the conversation list: official messages, moment interactions, guild
 * applications (only for guild presidents and managers) and the guild group chat (only once the
 * user is in a guild). Each shows its unread count; null hides an entry's news. The official
 * messages come over HTTP (their last message, time and unread count) and have no screen of their own.
 */
class ConversationHeadViewHolder(private val view: View) {

    private val tvOfficialContent: TextView = view.findViewById(R.id.tvOfficialContent)
    private val tvOfficialTime: TextView = view.findViewById(R.id.tvOfficialTime)
    private val tvOfficialUnread: TextView = view.findViewById(R.id.tvOfficialUnread)
    private val rlInteraction: View = view.findViewById(R.id.rlInteraction)
    private val tvInteractionUnread: TextView = view.findViewById(R.id.tvInteractionUnread)
    private val rlGuildApply: View = view.findViewById(R.id.rlGuildApply)
    private val tvGuildApplyUnread: TextView = view.findViewById(R.id.tvGuildApplyUnread)
    private val rlGuild: View = view.findViewById(R.id.rlGuild)
    private val tvGuildName: TextView = view.findViewById(R.id.tvGuildName)
    private val tvGuildContent: TextView = view.findViewById(R.id.tvGuildContent)
    private val tvGuildTime: TextView = view.findViewById(R.id.tvGuildTime)
    private val tvGuildUnread: TextView = view.findViewById(R.id.tvGuildUnread)

    private val userTypeListener = object : Callback<OrganizeUserTypeBean>() {
        override fun onResult(value: OrganizeUserTypeBean?) {
            view.post { applyUserType() }
        }
    }

    init {
        rlInteraction.setOnClickListener {
            showCount(tvInteractionUnread, 0)
            PRouter.navigate(view.context, "/Moment/MomentMsgActivity")
        }
        GuildInfoManager.registUserTypeListener(userTypeListener, true)
        applyUserType()
    }

    private fun applyUserType() {
        rlGuildApply.visibility =
            if (GuildInfoManager.isGuildPresident() || GuildInfoManager.isGuildManager()) View.VISIBLE else View.GONE
        if (GuildInfoManager.isNormal()) rlGuild.visibility = View.GONE
    }

    fun bindOfficialMsg(bean: OfficialMsgBean?) {
        tvOfficialContent.text = bean?.content ?: ""
        tvOfficialTime.text = bean?.time ?: ""
        showCount(tvOfficialUnread, bean?.unreadCount ?: 0)
    }

    fun bindGuildApply(bean: ApplyMemberModel?) {
        showCount(tvGuildApplyUnread, bean?.unreadCount ?: 0)
    }

    /** The number of unread moment messages. */
    fun bindInteractionMsg(msg: UnReadMomentMsg?) {
        showCount(tvInteractionUnread, msg?.num ?: 0)
    }

    fun bindGroupConversation(item: ConversationItem?) {
        if (item == null || GuildInfoManager.isNormal()) {
            rlGuild.visibility = View.GONE
            return
        }
        rlGuild.visibility = View.VISIBLE
        tvGuildName.text = if (TextUtils.isEmpty(item.userName)) item.peer else item.userName
        tvGuildContent.text = if (item.hasDraft) item.draftStr else item.message
        tvGuildTime.text = if (item.time > 0) formatTime(item.time * 1000) else ""
        showCount(tvGuildUnread, item.unreadMessageNum.toInt())
    }

    fun unregisterListeners() {
        GuildInfoManager.registUserTypeListener(userTypeListener, false)
    }

    private fun showCount(tv: TextView, count: Int) {
        if (count > 0) {
            tv.visibility = View.VISIBLE
            tv.text = if (count > 99) "99+" else count.toString()
        } else {
            tv.visibility = View.GONE
        }
    }
}
