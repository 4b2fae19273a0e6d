package com.galmeto.module.chat

import android.content.Intent
import com.galmeto.chatinput.bean.OperateAction

/**
 * The operate actions chat screens offer under the input. Each read builds a new action, so a
 * screen may change its copy freely.
 */
object OperateActionFactory {

    /** Invites the private chat's peer into the user's guild (handled by PrivateChatActivity). */
    const val ACTION_INVITE_GUILD = "action_invite_guild"

    /** Picks a picture from the album and sends it (handled by BaseChatActivity). */
    const val ACTION_PIC = "action_pic"

    val inviteGuildAction: OperateAction
        get() = OperateAction(Intent(ACTION_INVITE_GUILD), R.drawable.chat_action_invite_guild, "邀请入会")

    /** The fan group chat offers sending pictures. */
    val fanGroupAction: OperateAction
        get() = OperateAction(Intent(ACTION_PIC), R.drawable.chat_action_pic, "图片")
}
