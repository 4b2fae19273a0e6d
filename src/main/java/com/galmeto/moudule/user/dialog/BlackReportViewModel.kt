/*
 * Runs the user moderation actions behind a dialog: reporting, blacklisting, checking and lifting
 * a talk ban, and removing a member from the guild. Each action calls a repository through an Rx
 * subscribe. Results are pushed into LiveData fields that the dialog observes, and failures become
 * toasts. Removing a member also sends a leave message to the guild's Tencent IM group
 * conversation. Only after that send succeeds is the message posted on the default EventBus.
 */
package com.galmeto.moudule.user.dialog

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.BannedTalkBean
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.event.EventMessageSend
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.custom.GuildLeaveMessage
import com.galmeto.base.service.guild.GuildReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import org.greenrobot.eventbus.EventBus

class BlackReportViewModel(application: Application) : BaseViewModel(application) {

    /**
     * These lazy delegates build each LiveData only on first read, through the public properties
     * at the end of the class.
     */
    private val dissMissLiveDataLazy = lazy { MutableLiveData<Unit>() }
    private val levelGroupLiveDataLazy = lazy { MutableLiveData<Unit>() }
    private val unforbiddenLiveDataLazy = lazy { MutableLiveData<Any>() }
    private val bannedTalkDataLazy = lazy { MutableLiveData<BannedTalkBean>() }

    @SuppressLint("CheckResult")
    fun reportUser(reason: String,uid:Int) {
        // The current user is passed as the reporter. Success emits on dissMissLiveData so the
        // dialog can close. An error toasts its message when there is one and prints the stack
        // trace.
        getRepo(UserReposity::class.java).reportUser(UserInfoManager.getUserId(), uid, reason).withShowLoading(this)
            .subscribe(
                {
                    this.dissMissLiveData.value = Unit
                    "举报成功".asToast(getApplication())
                },
                {
                    it.message?.let {
                        it.asToast(getApplication())
                    }
                    it.printStackTrace()
                }
            )
    }

    @SuppressLint("CheckResult")
    fun checkForbidden(memberId:String){
        // This call has no loading wrapper. The BannedTalkBean result goes straight to
        // bannedTalkData, and errors are only toasted, not printed.
        getRepo(GuildReposity::class.java).checkIsForbidden(memberId).subscribe(
            {
                this.bannedTalkData.value = it
            },
            {
                it.message?.let {
                    it.asToast(getApplication())
                }
            }
        )
    }

    @SuppressLint("CheckResult")
    fun addToBlackList(uid:Int) {
        getRepo(UserReposity::class.java).optionBlackList(UserInfoManager.getUserId(), uid,"add").withShowLoading(this).subscribe (
            {
                this.dissMissLiveData.value = Unit
                "拉黑成功".asToast(getApplication())
            },
            {
                // An error whose message exactly equals this text gets its own fixed toast. Any
                // other error toasts its raw message, if present, and prints the stack trace.
                if(it.message == "Err_SNS_BlackListAdd_Already_Exist") {
                    "该用户已被拉黑".asToast(getApplication())
                } else {
                    it.message?.let {
                        it.asToast(getApplication())
                    }
                    it.printStackTrace()
                }
            }
        )
    }

    @SuppressLint("CheckResult")
    fun leaveOrganize(leaveUid:String,name : String) {
        // The current user's uid is sent as the operator, with the literal type "organize". On
        // success the group leave message is sent first, and only then does levelGroupLiveData
        // emit.
        getRepo(GuildReposity::class.java).leaveOrganizeMember(UserInfoManager.getUserInfo()!!.uid,leaveUid,"organize").subscribe(
                {
                    this.sendLeaveMessage(leaveUid, name)
                    this.levelGroupLiveData.value = Unit
                    "已请离工会".asToast(getApplication())
                },
                {
                    it.message?.let {
                        it.asToast(getApplication())
                    }
                }
        )
    }

    @SuppressLint("CheckResult")
    fun unforbidTalk(bannedId:String) {
        getRepo(GuildReposity::class.java).unforbiddenTalk(UserInfoManager.getUserId(),bannedId).subscribe(
                {
                    // The raw response object is pushed as is, which is why this LiveData is typed
                    // Any.
                    this.unforbiddenLiveData.value = it
                    "解禁成功".asToast(getApplication())
                },
                {
                    it.message?.let {
                        it.asToast(getApplication())
                    }
                }
        )
    }

    private fun sendLeaveMessage(leaveUid:String,name: String) {
        // Both the conversation lookup and the message payload use the group id from
        // GuildInfoManager, so the message targets the current guild's group.
        val conversation = TIMManager.getInstance().getConversation(
            TIMConversationType.Group,
            GuildInfoManager.getGroupId()
        )
        val message = GuildLeaveMessage(leaveUid,name, GuildInfoManager.getGroupId())
        // 发送消息
        conversation.sendMessage(message.buildTimMsg(),
            object : TIMValueCallBack<TIMMessage> {
                // 发送消息回调
                override fun onError(code: Int, desc: String) {
                }

                override fun onSuccess(timMessage: TIMMessage) {
                    // The cast lets listeners receive the sent GuildLeaveMessage as a generic
                    // IMMessage in EventMessageSend.
                    EventBus.getDefault().post(EventMessageSend(message as IMMessage<*>))
                }
            })
    }
    val dissMissLiveData: MutableLiveData<Unit> by dissMissLiveDataLazy
    val levelGroupLiveData: MutableLiveData<Unit> by levelGroupLiveDataLazy
    val unforbiddenLiveData: MutableLiveData<Any> by unforbiddenLiveDataLazy
    val bannedTalkData: MutableLiveData<BannedTalkBean> by bannedTalkDataLazy
}
