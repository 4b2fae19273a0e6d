package com.galmeto.module.chat

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity

/**
 * The private (C2C) chat: besides the messages it loads the peer's profile, for the title, and
 * the user's guild role, which decides whether the guild invite is offered.
 */
class PrivateChatViewModel(application: Application, data: Bundle?) :
    BaseMessageViewModel(application, data) {

    /** The peer's profile. */
    val peerInfoLiveData by lazy { MutableLiveData<UserInfo>() }

    /** The user's guild role, posted each time it is fetched. */
    val organizeUserTypeLiveData by lazy { MutableLiveData<OrganizeUserTypeBean>() }

    override fun initData() {
        super.initData()
        loadPeerInfo()
        requestOrganizeUserType()
    }

    /** A peer id that is not a number (a system account) has no profile to load. */
    @SuppressLint("CheckResult")
    private fun loadPeerInfo() {
        val uid = peerId?.toIntOrNull() ?: return
        getRepo(UserReposity::class.java).getUserInfo(uid).subscribe({
            peerInfoLiveData.value = it
        }, {
        })
    }

    /** The answer also reaches GuildInfoManager, whose listeners rebuild the operate actions. */
    @SuppressLint("CheckResult")
    fun requestOrganizeUserType() {
        getRepo(UserReposity::class.java).getOrganizeUserType(UserInfoManager.getUserId()).subscribe({
            organizeUserTypeLiveData.value = it
        }, {
        })
    }

    /** Invites the peer into the user's guild; the result is shown as a toast. */
    @SuppressLint("CheckResult")
    fun inviteToGuild() {
        val peer = peerId ?: return
        getRepo(RoomReposity::class.java)
            .inviteOrganize(UserInfoManager.getUserId().toString(), peer)
            .subscribe({
                showToastLiveData.value = "邀请已发送"
            }, {
                showToastLiveData.value = it.message
            })
    }
}
