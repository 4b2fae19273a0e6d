/*
 * Drives one chat screen on the Tencent IM SDK: the Bundle supplies the peer id and conversation
 * type, from which the conversation is opened once, and results reach the UI through LiveData
 * fields. initData loads the first history page, restores the draft and marks the conversation
 * read, while loadMessages pages backwards through the shared lastMessage cursor. Outgoing text,
 * picture and voice messages all pass through sendMessage, which for one-to-one chats first asks
 * the server for permission and then calls realSendMessage. Incoming peer messages, the peer's
 * latest moment and locally shown sends all funnel into onNewMessage, and the listener feeding it
 * exists only between onResume and onPause.
 */
package com.galmeto.module.chat

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.LastMomentBean
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.custom.MomentMessage
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.PicMessage
import com.galmeto.im.msg.TextMessage
import com.galmeto.im.msg.VoiceMessage
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMMessageDraft
import com.tencent.imsdk.ext.message.TIMMessageExt
import java.io.File

/**
 * The Bundle must be non-null and carry "conv_peer" and "conv_type", otherwise construction
 * throws; properties initialize top to bottom, so peerId and conversationType exist before the
 * conversation is opened.
 */
abstract class BaseMessageViewModel(application: Application, data: Bundle?) :
    BaseViewModel(application, data) {

    /**
     * 对方id
     */
    protected val peerId = data!!.getString("conv_peer")

    /**
     * 会话类型,C2C、group
     */
    val conversationType: TIMConversationType = data!!.getSerializable("conv_type") as TIMConversationType

    /**
     * 会话
     */
    private val conversation =
        TIMManager.getInstance().getConversation(conversationType, peerId)

    val timConversation: TIMConversation
        get() = conversation

    /**
     * 往前加载使用到的最后一条消息
     */
    private var lastMessage: TIMMessage? = null

    /**
     * 消息草稿
     */
    val draftMessageLiveData by lazy { MutableLiveData<String?>() }

    /**
     * 消息列表
     */
    val msgListLiveData by lazy { MutableLiveData<List<IMMessage<*>>>() }

    /**
     * Carries single messages one at a time, whether received, sent or built from a moment,
     * separately from the paged history list.
     */
    val newMsgLiveData by lazy { MutableLiveData<IMMessage<*>>() }

    val lastMomentLiveData by lazy { MutableLiveData<LastMomentBean>() }

    val errorChatLiveData by lazy { MutableLiveData<Throwable>() }

    /**
     * loadMessages runs first while lastMessage is still null, so this fetches the newest page.
     */
    open fun initData() {
        loadMessages()
        loadDraft()
        markMsgRead()
    }

    /**
     * 标记已读
     */
    private fun markMsgRead() {
        // The result of marking read is ignored in both callbacks, so a failure leaves unread
        // state unchanged without notice.
        with(TIMConversationExt(conversation)) {
            setReadMessage(null, object : TIMCallBack {
                override fun onError(code: Int, desc: String?) {
                }

                override fun onSuccess() {
                }
            })
        }
    }

    /**
     * 加载草稿
     */
    private fun loadDraft() {
        // Nothing is posted when there is no draft or it has no user data; the bytes are decoded
        // with the default charset, matching saveDraft.
        TIMConversationExt(conversation).draft?.userDefinedData?.apply {
            val draftStr = String(this)
            draftMessageLiveData.value = draftStr
        }
    }

    /**
     * Overwrites any earlier draft; an empty string is still stored, as an empty byte array.
     */
    fun saveDraft(draftStr: String) {
        val draft = TIMMessageDraft()
        draft.userDefinedData = draftStr.toByteArray()
        TIMConversationExt(conversation).draft = draft
    }

    /**
     * 加载聊天历史
     */
    fun loadMessages() {
        // lastMessage is the paging cursor: null requests the latest page, and after each
        // non-empty page it moves to that page's first element, so the next call continues from
        // there; an empty page leaves it unchanged.
        SessionHelper.getMessages(conversation, lastMessage,
            object : TIMValueCallBack<List<IMMessage<*>>> {
                override fun onSuccess(msg: List<IMMessage<*>>?) {
                    msgListLiveData.value = msg
                    if (!msg.isNullOrEmpty()) {
                        lastMessage = msg[0].timMessage
                    }
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtil.e("loadMessages error $code $desc")
                    ToastUtil.showText(AppCache.getContext(), "消息加载失败")
                    // A null page still reaches the observer, so the refresh header is finished.
                    msgListLiveData.value = null
                }
            })
    }

    /**
     * 最后3条动态
     */
    @SuppressLint("CheckResult")
    fun loadLastMoment() {
        // The whole bean is posted first; a moment with a non-empty id is then also wrapped and
        // pushed like a chat message, while errors are only logged.
        getRepo(UserReposity::class.java).getMomentThreeBefore(peerId!!).subscribe({
            lastMomentLiveData.value = it
            val lastMoment = it.moment
            if (lastMoment != null && !TextUtils.isEmpty(lastMoment.id)) {
                val message = MomentMessage(it.moment)
                message.buildTimMsg()
                onNewMessage(message)
            }
        }, {
            LogUtil.e("loadLastMoment error ${it.message}")
        })
    }

    @SuppressLint("CheckResult")
    open fun reportUser(reportType: Int, reason: String?) {
        // Throws if peerId is not numeric or reason is null, before any request is made.
        getRepo(UserReposity::class.java).reportUser(
            reportType,
            peerId!!.toInt(),
            reason!!,
            "true"
        )
            .subscribe({
                ToastUtil.showText(
                    AppCache.getContext(),
                    AppCache.getContext().getString(R.string.dialog_report_success)
                )
            }, {
                ToastUtil.showText(AppCache.getContext(), it.message)
            })
    }

    /**
     * 接收到新消息
     */
    @Synchronized
    fun onNewMessage(imMessage: IMMessage<*>?) {
        // Null is ignored and only messages from the other side are marked read; setting
        // LiveData.value requires the main thread, so callers must be on it.
        if (imMessage != null) {
            if (!imMessage.isSelf) {
                imMessage.setRead()
            }
            newMsgLiveData.value = imMessage
        }
    }

    /**
     * 发送文本消息
     */
    fun sendText(text: String) {
        val textMessage = TextMessage(text)
        sendMessage(textMessage)
    }

    /**
     * 发送图片消息
     */
    fun sendPicture(filePath: String?) {
        // The limit is 10 * 1024 * 1024 = 10,485,760 bytes, so a file of exactly that size is
        // still sent.
        val file = File(filePath)
        if (file.exists()) {
            if (file.length() <= 10 * 1024 * 1024) {
                sendMessage(PicMessage(filePath, false))
            } else {
                showToastLiveData.value = AppCache.getContext().getString(R.string.chat_file_too_large)
            }
        } else {
            showToastLiveData.value = AppCache.getContext().getString(R.string.chat_file_not_exist)
        }
    }

    /**
     * 发送语音
     */
    fun sendVoice(recordFile: String, duration: Long) {
        sendMessage(VoiceMessage(recordFile, duration))
    }

    /**
     * 发送消息统一调用
     */
    @SuppressLint("CheckResult")
    fun sendMessage(imMessage: IMMessage<*>) {
        // One-to-one sends are refused for an empty peer id or one such as "0123" starting with
        // "0", then need the server check; if it fails, the error is posted and the message is
        // neither shown nor sent.
        if (conversationType == TIMConversationType.C2C) {
            LogUtil.d("发送消息")
            if (TextUtils.isEmpty(peerId) || peerId!!.startsWith("0")) {
                LogUtil.e("发送消息error peer为null")
                return
            }
            getRepo(RoomReposity::class.java).isPrivateMsgAndLinkMac(
                UserInfoManager.getUserId(),
                peerId!!.toInt(),
                1
            ).subscribe({
                runAddFriendCheck {
                    // With isCheckMsg false the message is shown before sending; with it true it
                    // is shown only after the SDK reports success.
                    if (!ConstantCacha.isCheckMsg)
                        onNewMessage(imMessage)
                    realSendMessage(imMessage)
                }
            }, {
                errorChatLiveData.value = it
            })
        } else {
            // Group conversations skip the peer guard and the server check.
            if (!ConstantCacha.isCheckMsg)
                onNewMessage(imMessage)
            realSendMessage(imMessage)
        }
    }

    /**
     * Runs the send at once; subclasses may override to delay or drop it.
     */
    open fun runAddFriendCheck(addFriendFun: () -> Unit) {
        addFriendFun.invoke()
    }

    fun realSendMessage(imMessage: IMMessage<*>) {
        LogUtil.d("realSendMessage---> " + " --- " + conversation.type.toString() + " --- " + conversation.peer)
        conversation.sendMessage(imMessage.buildTimMsg(), object : TIMValueCallBack<TIMMessage> {
            override fun onError(i: Int, s: String?) {
                LogUtil.d("realSendMessage--发送消息失败--> $i$s")
                // Only these three codes get their description text inspected for a more specific
                // toast; every other code gets the generic message.
                if (i != 80001 && i != 20006 && i != 10016) {
                    ToastUtil.showText(AppCache.getContext(), "消息发送失败")
                } else {
                    if (!TextUtils.isEmpty(s) && s!!.contains("dirty word")) {
                        ToastUtil.showText(AppCache.getContext(), "内容包含敏感词汇，请重新提交")
                    } else if (!TextUtils.isEmpty(s) && s!!.contains("Fail to send this message")) {
                        ToastUtil.showText(AppCache.getContext(), "消息发送失败")
                    } else {
                        ToastUtil.showText(AppCache.getContext(), "输入内容包含敏感词，请重新输入。")
                    }
                }
                // After any failure the message is removed whether or not it was already shown.
                imMessage.remove()
            }

            // A success with a null message is treated as nothing sent.
            override fun onSuccess(timMessage: TIMMessage?) {
                if (timMessage != null) {
                    LogUtil.d("realSendMessage--发送消息成功")
                    if (ConstantCacha.isCheckMsg) {
                        onNewMessage(imMessage)
                    }
                }
            }
        })
    }

    /**
     * 重发消息
     */
    fun resendMessage(imMessage: IMMessage<*>) {
        // Results are ignored and nothing is pushed to LiveData, so the UI learns nothing from
        // this call.
        conversation.sendMessage(imMessage.buildTimMsg(), object : TIMValueCallBack<TIMMessage> {
            override fun onError(code: Int, desc: String?) {
            }

            override fun onSuccess(timMessage: TIMMessage?) {
            }
        })
    }

    /**
     * 删除一条消息
     */
    fun deleteMessage(imMessage: IMMessage<*>) {
        // Only the SDK message is removed; the LiveData lists are untouched, so the screen must
        // drop the item itself.
        TIMMessageExt(imMessage.timMessage).remove()
    }

    /** The peer's messages that arrive while the chat is open. */
    private val peerMessageListener = MessageReceiver.C2CPrivateListener { msg ->
        if (msg != null && !msg.isSelf && msg.timMessage.conversation?.peer == peerId) {
            // Messages sent by this user and those from other conversations are filtered out by
            // comparing the conversation's peer with peerId.
            onNewMessage(msg)
        }
    }

    open fun onResume() {
        // Paired with onPause, so messages arriving while the screen is paused are not pushed.
        MessageReceiver.getInstance().addC2CPrivateListener(peerMessageListener)
    }

    open fun onPause() {
        MessageReceiver.getInstance().removeC2CPrivateListener(peerMessageListener)
    }

    fun release() {
    }
}
