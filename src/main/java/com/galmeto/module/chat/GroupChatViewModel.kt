/*
 * Backs a group chat screen and keeps its LiveData in step with IM and repository events. While
 * the screen is resumed, it listens for group and group-system messages for peerId. Mute and
 * unmute events go to their own LiveData, and other messages are passed to onNewMessage. initData
 * loads the group's detail into convInfoLiveData, which memberNum reads. checkBanned and
 * loadChatInfo ask GuildReposity and post what comes back. Listeners are added in onResume and
 * removed in onPause, so messages are handled only in between.
 */
package com.galmeto.module.chat

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.galmeto.base.bean.BannedTalkBean
import com.galmeto.base.bean.ChatInforMationBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.custom.BannedMessage
import com.galmeto.base.msg.custom.FanBannedWorld
import com.galmeto.base.msg.custom.FanNotBannedWorld
import com.galmeto.base.msg.system.UnBannedMessage
import com.galmeto.base.service.guild.GuildReposity
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.DefaultGroupSystemMessage
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessageUpdateListener
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult
import com.tencent.imsdk.ext.group.TIMGroupManagerExt
import io.reactivex.functions.Consumer
import java.util.Collections

class GroupChatViewModel(application: Application, data: Bundle?) :
    BaseMessageViewModel(application, data) {

    /**
     * Filled only by loadGroupInfo; stays empty if that request fails.
     */
    val convInfoLiveData: MutableLiveData<TIMGroupDetailInfo> by lazy { MutableLiveData<TIMGroupDetailInfo>() }

  val bannedLiveData: MutableLiveData<BannedMessage> by lazy { MutableLiveData<BannedMessage>() }


    val unbannedLiveData: MutableLiveData<UnBannedMessage> by lazy {
        MutableLiveData<UnBannedMessage>()

    }


    /**
     * True after a FanBannedWorld aimed at the current user, false after a FanNotBannedWorld aimed
     * at them.
     */
    val fanBannedOrNotLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }


    val bannedSendLiveData: MutableLiveData<BannedTalkBean> by lazy {
        MutableLiveData<BannedTalkBean>()
    }


    //公会信息
    val chatInformaionLiveData: MutableLiveData<ChatInforMationBean> by lazy {
        MutableLiveData<ChatInforMationBean>()
    }

    /**
     * Returns 0 until group info has loaded, then the loaded member count converted with toInt, so
     * a group of 25 gives 25.
     */
    val memberNum: Int
        get() {
            return if (convInfoLiveData.value != null){

                convInfoLiveData.value!!.memberNum.toInt()
            }else{
                0
            }
        }


    public override fun initData() {
        super.initData()
        // Runs after super.initData and depends on peerId for the group lookup.
        loadGroupInfo()
    }

    override fun onResume() {
        super.onResume()
        val peers = java.util.ArrayList<String>()
        // onResume needs peerId set, because the !! throws when it is null.
        peers.add(peerId!!)
        // Each listener is registered with a one-element list holding this chat's peerId.
        MessageReceiver.getInstance().addGroupMsgListener(groupMsgListener, peers)
        MessageReceiver.getInstance().addGroupSystemMsgListener(groupSystemMsgListener, peers)

        TIMManager.getInstance().addMessageUpdateListener(messageUpdateListener)
    }

    private val messageUpdateListener = TIMMessageUpdateListener { messages ->

        for (message in messages) {
            val conversationType = message.conversation.getType()
            if (conversationType == TIMConversationType.C2C) {
                return@TIMMessageUpdateListener  false
            }
        }
        false
    }

    override fun onPause() {
        super.onPause()
        // The same listener instances passed in onResume are passed here, since both are fixed
        // vals.
        MessageReceiver.getInstance().removeGroupMsgListener(groupMsgListener)
        MessageReceiver.getInstance().removeGroupSystemMsgListener(groupSystemMsgListener)
        TIMManager.getInstance().removeMessageUpdateListener(messageUpdateListener)
    }



    /**
     * TextUtils.equals also treats two nulls as equal, so a null groupId matches a null peerId.
     */
    private fun isCurrentGroup(groupId: String?): Boolean {
        return TextUtils.equals(groupId, peerId)
    }

    private val groupMsgListener = object : MessageReceiver.GroupMsgListener {
        override fun onGroupMessage(message: IMMessage<*>?, groupId: String?) {
            if (!isCurrentGroup(groupId)) return
            if (message == null) return

            // A BannedMessage is posted here and still goes on to onNewMessage, because result
            // stays true for it.
            if (message is BannedMessage) {
                bannedLiveData!!.setValue(message)
            }
            // Decides whether the message is shown. For example, a FanBannedWorld whose
            // userBannerId is "42", seen by user 7, sets result to false and is not passed to
            // onNewMessage.
            var result = true

            //插入禁言消息

            if (message is FanBannedWorld) {
                // 禁言
                if (message.userBannerId == UserInfoManager.userId.toString()) {
                    fanBannedOrNotLiveData!!.value = true

                } else {
                    result = false
                }

            } else if (message is FanNotBannedWorld) {
                if (message.userBannerId == UserInfoManager.userId.toString()) {
                    fanBannedOrNotLiveData!!.value = false
                } else {
                    result = false
                }
            }
            if (result)
                onNewMessage(message)

        }

    }

    private val groupSystemMsgListener = object : MessageReceiver.GroupSystemMsgListener {

        override fun onGroupSystemMessage(message: IMMessage<*>?, groupId: String?) {
            if (!isCurrentGroup(groupId)) return
            if (message == null) return

            // Default group system messages are dropped before they can reach onNewMessage.
            if (message is DefaultGroupSystemMessage) {
                return
            }

            // An UnBannedMessage is passed to onNewMessage before unbannedLiveData is updated.
            onNewMessage(message)

            run {
                //解禁
                if (message is UnBannedMessage) {
                    unbannedLiveData!!.value = message
                }

            }
        }



    }





    /**
     * The subscription is not kept, hence the lint suppression. Errors go to an empty consumer, so
     * bannedSendLiveData keeps its last value.
     */
    @SuppressLint("CheckResult")
    fun checkBanned() {
        ReposityManager.getInstance().getRepo(GuildReposity::class.java)
            .checkIsForbidden(UserInfoManager.userId.toString()).subscribe(Consumer<Any> { data ->
                if (data == null) return@Consumer
                bannedSendLiveData!!.value = data as BannedTalkBean?
            }, Consumer<Throwable> { })
    }

    private fun loadGroupInfo() {

        // Only peerId is requested. On error nothing is posted, so memberNum stays 0.
        TIMGroupManagerExt.getInstance().getGroupInfo(Collections.singletonList(peerId),
            object : TIMValueCallBack<List<TIMGroupDetailInfoResult>> {
                override fun onSuccess(timGroupDetailInfoResults: List<TIMGroupDetailInfoResult>?) {
                    if (timGroupDetailInfoResults != null)
                        // Takes the first result, the one for the single id requested.
                        convInfoLiveData!!.value = timGroupDetailInfoResults[0]
                }

                override fun onError(i: Int, s: String?) {

                }


            })
    }

    /**
     * 获取公会信息
     * @param organizedId
     */
    fun loadChatInfo(organizedId: Int) {

        // Queries with the current user's id and the given organizedId. The result is cast to
        // ChatInforMationBean, and failures leave chatInformaionLiveData unchanged.
        ReposityManager.getInstance().getRepo(GuildReposity::class.java)
            .getOrganizeInfo(UserInfoManager.userId, organizedId)
            .subscribe(Consumer<Any> { data ->
                if (data == null) return@Consumer
                chatInformaionLiveData!!.value = data as ChatInforMationBean
            }, Consumer<Throwable> { })
    }

}
