/*
 * Backs the chat conversation list screen by exposing LiveData for the official-message entry,
 * unread moment info, the guild application entry, the guild group conversation and the list of
 * private (C2C) conversations. registerListeners attaches a login callback and a private-message
 * listener, and unregisterListeners detaches them. A successful login calls refreshAll, which
 * starts every load, while incoming private messages update the private list in place. The
 * extra-message listener is added in init and removed only in onCleared. Pinned conversation ids
 * are read from the "msg" cache at construction, changed and written back by addTopConv and
 * removeTopConv, and read by loadConversationList to mark pinned rows.
 */
package com.galmeto.module.chat.conv

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.quararen.cache.CacheInterface
import com.quararen.cache.CacheManager
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.bean.OfficialMsgBean
import com.galmeto.base.bean.UnReadMomentMsg
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity
import com.galmeto.base.service.moment.MomentReposity
import com.galmeto.base.service.official.OfficialReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.IMManager
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.BaseCustomMessage
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.TextMessage
import com.galmeto.module.chat.bean.ConversationItem
import com.galmeto.module.chat.ext.TIMEXTConvert
import com.galmeto.module.chat.ext.convertToItem
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMManagerExt

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConversationViewModel constructor(application: Application, data: Bundle?) : BaseViewModel(application, data) {

    /**
     * Peer id whose conversation postWithAnchor forces to the top of the private list; set from
     * the "anchorUid" Bundle entry in init or through setAnchorUid.
     */
    private var anchorUid: String? = null

    fun setAnchorUid(anchorUid: String?) {
        this.anchorUid = anchorUid
    }

    fun getAnchorUid() = anchorUid

    /**
     * 官方消息
     */
    val officialConvLiveData: MutableLiveData<OfficialMsgBean> by lazy {
        MutableLiveData<OfficialMsgBean>()
    }
    val unreadMomentMsgLiveData: MutableLiveData<UnReadMomentMsg> by lazy {
        MutableLiveData<UnReadMomentMsg>()
    }

    /**
     * 公会申请
     */
    val guildApplyConvLiveData: MutableLiveData<ApplyMemberModel> by lazy {
        MutableLiveData<ApplyMemberModel>()
    }
    val guildConvLiveData: MutableLiveData<ConversationItem> by lazy {
        MutableLiveData<ConversationItem>()
    }

    /**
     * 自定义的会话列表，仅包括私聊
     */
    val customConvListLiveData: MutableLiveData<List<ConversationItem>> by lazy {
        MutableLiveData<List<ConversationItem>>()
    }

    /**
     * Cache store named "msg", created on first use; it holds the pinned conversation ids under
     * SPConstant.Message.KEY_CONV_TOP.
     */
    private val msgSp: CacheInterface by lazy {
        CacheManager.getInstance().getACache("msg")
    }
    /**
     * The pinned ids; init swaps a null result for an empty set, and the !! uses below rely on
     * that.
     */
    private var topConvIds: HashSet<String>? = null

    /**
     * A custom message whose user action equals 71 triggers a refetch of unread moment info; text
     * messages do nothing here.
     */
    private val c2cExtraMsgListener = object :
        MessageReceiver.C2cExtraMsgLister {
        override fun onCustomMessage(imMessage: BaseCustomMessage) {
            if (imMessage.getUserAction() == 71) {
                fetchUnreadMoment()
            }
        }

        override fun onTextMessage(imMessage: TextMessage) {

        }

    }

    /**
     * Kotlin runs initializers in textual order, so msgSp and c2cExtraMsgListener exist here,
     * while loginCallback and c2cPrivateListener, declared below, are used only later in
     * registerListeners.
     */
    init {
        anchorUid = data?.getString("anchorUid")
        topConvIds = msgSp.getObject<HashSet<String>>(SPConstant.Message.KEY_CONV_TOP)
        if (topConvIds == null) {
            topConvIds = HashSet()
        }
        MessageReceiver.getInstance().addC2cExtraMsgListener(c2cExtraMsgListener)
    }

    /**
     * Reloads every entry after a successful IM login; login errors are ignored.
     */
    private val loginCallback = object : TIMCallBack {
        override fun onSuccess() {
            //刷新列表
            refreshAll()
        }

        override fun onError(p0: Int, p1: String?) {

        }
    }

    /**
     * For each private message, its conversation is converted to an item; an equal item already in
     * the list is replaced at the same index, otherwise the item is inserted at index 0.
     */
    private val c2cPrivateListener = object :
        MessageReceiver.C2CPrivateListener {
        override fun onPrivateMessage(msg: IMMessage<*>?) {
            if (msg != null) {
                var message = msg.timMessage
                message.conversation.convertToItem(object : TIMEXTConvert {
                    override fun onConverted(convert: ConversationItem?) {

                        // The list held by the LiveData is edited in place and set again to notify
                        // observers; nothing happens until a list has been posted, and the cast
                        // expects the ArrayList that postWithAnchor supplies.
                        var data = customConvListLiveData.value as ArrayList<ConversationItem>?
                        if (convert != null && data != null) {
                            var isIn = false
                            for (i in data.indices) {
                                // Matching uses ConversationItem equality, so an updated
                                // conversation keeps its row position instead of moving to the
                                // top.
                                if (data[i] == convert) {
                                    isIn = true
                                    data.removeAt(i)
                                    data.add(i, convert)
                                    customConvListLiveData.value = data
                                    break
                                }
                            }
                            if (!isIn) {
                                data.add(0, convert)
                                customConvListLiveData.value = data
                            }
                        }
                    }
                })
            }
        }
    }

    //region 接口方法

    fun registerListeners() {
        // The same callback object is passed with true here and with false in unregisterListeners.
        IMManager.getInstance().registerLoginCallback(loginCallback, true)
        MessageReceiver.getInstance().addC2CPrivateListener(c2cPrivateListener)
    }

    fun unregisterListeners() {
        IMManager.getInstance().registerLoginCallback(loginCallback, false)
        MessageReceiver.getInstance().removeC2CPrivateListener(c2cPrivateListener)
    }

    /**
     * The five loads run independently, and each writes its own LiveData when it completes, so
     * they can finish in any order.
     */
    fun refreshAll() {
        fetchOrganizeUserType()
        fetchOfficialConversation()
        fetchGuildApplyConversation()
        loadConversationList()
        fetchUnreadMoment()
    }

    /**
     * Only the extra-message listener is removed here; the login callback and private listener are
     * detached by unregisterListeners.
     */
    override fun onCleared() {
        super.onCleared()
        MessageReceiver.getInstance().removeC2cExtraMsgListener(c2cExtraMsgListener)
    }
    //endregion

    //region 加载未读的动态消息
    @SuppressLint("CheckResult")
    private fun fetchUnreadMoment() {
        // On failure the LiveData is set to null, so observers receive an empty value rather than
        // stale data.
        getRepo(MomentReposity::class.java).getUnreadInfo(UserInfoManager.getUserId().toString())
            .subscribe({
                unreadMomentMsgLiveData.value = it
            }, {
                unreadMomentMsgLiveData.value = null
                it.printStackTrace()
            })
    }
    //endregion

    /**
     * 聊天列表置顶
     */
    fun addTopConv(convId: String) {
        // HashSet.add returns false for an id already present, so the cache is written only when
        // the set changes; removeTopConv does the same with remove.
        if (topConvIds!!.add(convId)) {
            msgSp.putStringSet(SPConstant.Message.KEY_CONV_TOP, topConvIds)
        }
    }

    fun removeTopConv(convId: String) {
        if (topConvIds!!.remove(convId)) {
            msgSp.putStringSet(SPConstant.Message.KEY_CONV_TOP, topConvIds)
        }
    }

    fun fetchOrganizeUserType() {
        getRepo(UserReposity::class.java).getOrganizeUserType(UserInfoManager.getUserId())
            .subscribe({
            }, {
                it.printStackTrace()
            })
    }

    /**
     * 获取官方消息（加载最后一条官方消息）
     */
    @SuppressLint("CheckResult")
    fun fetchOfficialConversation() {
        // Both requests must succeed before the LiveData is set; the unread count arrives as a
        // string, so "3" gives unreadCount 3, and an error, including a count that toInt cannot
        // parse, sets the LiveData to null.
        Observable.zip(
            getRepo(OfficialReposity::class.java).getOfficialLastMessage(UserInfoManager.getUserId()),
            getRepo(OfficialReposity::class.java).getUnReadSystemmsg(UserInfoManager.getUserId()),
            BiFunction<
                    OfficialMsgBean,
                    String,
                OfficialMsgBean> { t1, t2 ->
                t1.unreadCount = t2.toInt()
                t1
            }
        ).subscribe({
            officialConvLiveData.value = it
        }, {
            officialConvLiveData.value = null
        })
    }

    @SuppressLint("CheckResult")
    fun fetchGuildApplyConversation() {
        // The first application carries the total count, so a list of 4 applications posts its
        // first item with unreadCount 4; an empty list clears the entry to null.
        getRepo(GuildReposity::class.java).getApplyList(UserInfoManager.getUserId()).subscribe({
            if (!it.isEmpty()) {
                val model = it[0]
                model.unreadCount = it.size
                guildApplyConvLiveData.value = model
            } else {
                guildApplyConvLiveData.value = null
            }
        }, {
            it.printStackTrace()
        })
    }

    /**
     * 刷新会话列表
     */
    fun loadConversationList() {
        // Work runs on an IO coroutine, so results go out through postValue; each conversation
        // converts through a callback, and the list is posted once the callback count equals the
        // conversation count.
        GlobalScope.launch(Dispatchers.IO) {
            var count = 0
            val conversationList = TIMManagerExt.getInstance().conversationList
            var mList = ArrayList<ConversationItem>()
            conversationList?.let {
                it.forEach { t ->
                    t.convertToItem(object : TIMEXTConvert {
                        override fun onConverted(cm: ConversationItem?) {
                            // Counted even when cm is null, so a failed conversion still lets the
                            // final post happen.
                            count++
                            cm?.also { ci ->
                                if (ci.convType == TIMConversationType.C2C) {
                                    val sender = ci.peer
                                    if (topConvIds!!.contains(sender)) {
                                        ci.topType = 1
                                    }
                                    LogUtil.d("im-- 获取到了私聊数据" + ci.userName)
                                    mList.add(ci)
                                } else if (ci.convType == TIMConversationType.Group) {
                                    ci.topType = 1
                                    LogUtil.d("im-- 获取到了群的数据(公会)" + ci.userName)
                                    guildConvLiveData.postValue(ci)
                                }
                            }
                            LogUtil.d("count-->" + count + "   size-->" + conversationList.size)
                            // With 3 conversations, the third callback to arrive, in whatever
                            // order, posts the C2C items collected so far.
                            if (count == conversationList.size) {
                                postWithAnchor(mList)
                            }
                        }
                    })
                }
            }
            // With no conversations no callback runs, so the list (only the anchor's) is posted here.
            if (conversationList?.isEmpty() == true) postWithAnchor(mList)
        }
    }

    /** Pins the anchor's conversation in [mList], adding an empty one first if needed, and posts the list. */
    private fun postWithAnchor(mList: ArrayList<ConversationItem>) {
        // The anchor entry applies only when an anchor id is set and differs from the current
        // user's id, so a user is never pinned to a chat with themselves.
        if (!TextUtils.isEmpty(getAnchorUid()) && !TextUtils.equals(
                getAnchorUid(),
                UserInfoManager.getUserId()
                    .toString()
            )
        ) {
            // the last matching conversation is pinned for the anchor
            var anchorItem: ConversationItem? = null
            mList.forEach { ci ->

                if (TextUtils.equals(
                        ci.peer,
                        getAnchorUid()
                    )
                ) {
                    anchorItem = ci
                }
            }
            // With no conversation for the anchor yet, an item is built from the SDK's C2C
            // conversation for that peer and put at index 0; its other fields keep
            // ConversationItem's defaults.
            if (anchorItem == null) {
                anchorItem = ConversationItem().run {
                    timConversation = TIMManager.getInstance()
                        .getConversation(
                            TIMConversationType.C2C,
                            getAnchorUid()
                        )
                    timConversationExt = TIMConversationExt(this.timConversation)
                    peer = getAnchorUid()!!
                    mList.add(0, this)
                    this
                }
            }
            // topType 2 marks the anchor, apart from the 1 used for pinned and group items.
            anchorItem!!.topType = 2
        }
        // Posted in every case, including an empty list when there are no conversations and no
        // anchor applies.
        customConvListLiveData.postValue(mList)
    }

    @SuppressLint("CheckResult")
    fun markMessagesRead(callback: (success: Boolean) -> Unit) {
        // The callback receives only success or failure; the response value itself is not passed
        // on.
        getRepo(GuildReposity::class.java).setMessageRead(UserInfoManager.getUserId())
            .subscribe({
                callback(true)
            }, {
                callback(false)
            })
    }

}
