/*
 * Builds and sends live-room IM messages through the Tencent IM SDK. Most methods pack the
 * sender's profile, fan-club state from FanData, a MsgModel serialized to JSON and start-card data
 * into an ElemOption, then hand it to MessageBuilder for the given conversation, passing the
 * caller's callback through. Every method that takes a nullable conversation returns silently when
 * it is null, so no callback fires in that case. One-to-one sends go through judgeFriend, which
 * fetches the friend list and lets a listener holding this sender decide what happens next. The
 * isFollowed flag is the only state kept between calls, and it gates the follow-notice overload
 * for the life of the instance.
 */
package com.galmeto.base.msg

import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.galmeto.base.bean.FanData
import com.galmeto.base.bean.IMSenderBean
import com.galmeto.base.bean.MsgModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.im.ElemOption
import com.galmeto.im.MessageBuilder
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.friendship.TIMFriendRequest
import com.tencent.imsdk.friendship.TIMFriendResult

/**
 * Each call names its own conversation; only isFollowed persists between calls, so one shared
 * instance shares that follow guard across every conversation it sends to.
 */
class MessageSender {
    /**
     * Sends an already built TIMMessage. On success the conversation is marked read; on failure
     * only the error code and description are logged, so nothing is reported back to a caller
     * either way.
     */
    private fun sendMesg(conversation: TIMConversation?, message: TIMMessage){
        if(conversation == null){
            return
        }
        conversation.sendMessage(message, object: TIMValueCallBack<TIMMessage> {

            override fun onError(code: Int, desc: String) {
                LogUtil.d("发送公会邀请消息失败$code$desc")
            }

            override fun onSuccess(msg: TIMMessage) {
                // This runs only after the SDK confirms the send, so a failed send leaves the read
                // state untouched.
                setAllReadMessage(conversation)//已读标志
            }
        })
    }

    /**
     * 设置消息已读
     */
    private fun setReadMessage(conversation: TIMConversation, msg: TIMMessage) {
        // The SDK's extension wrapper carries the read-marking API; the outcome goes to
        // ReadMessageCallback.
        val messageExt = TIMConversationExt(conversation)
        messageExt.setReadMessage(msg, ReadMessageCallback())
    }

    /**
     * Passes null instead of a specific message to setReadMessage, the form this method's name
     * relies on to cover the whole conversation; the outcome is reported to
     * AllReadMessageCallback.
     */
    internal fun setAllReadMessage(conversation: TIMConversation?) {
        if(conversation == null){
            return
        }
        val messageExt = TIMConversationExt(conversation)
        messageExt.setReadMessage(null,AllReadMessageCallback())
    }

    /**
     * Does not send directly. The friend check runs first, and C2CFriendListener receives this
     * sender, the conversation and the message, so whether and when the message goes out is
     * decided in that listener after the friend list arrives.
     */
    fun sendC2CMessage(conversation: TIMConversation?, message:TIMMessage, peerId:String){
        if(conversation == null){
            return
        }
        judgeFriend(peerId, C2CFriendListener(this,conversation,message))
    }
    /**
     * Set when a cmd 266 call passes through the follow-notice overload and never reset in this
     * class; from then on that overload drops every call, whatever its cmd.
     */
    var isFollowed = false
    /**
     * 判断是否已经关注了关注主播
     *
     */
    private fun judgeFriend(peerId:String, addFriendResult: AddFriendListener) {
        // Asynchronous: the method returns at once, and FriendListCallback later receives the list
        // together with peerId and the listener.
        TIMFriendshipManager.getInstance().getFriendList(FriendListCallback(this, addFriendResult,peerId))
    }

    /**
     * 添加关注
     *
     */
    fun addFriend(identifier:String, callBack: TIMValueCallBack<TIMFriendResult>) {
        // Requests a friend relation with the given identifier under a fixed group name; the SDK
        // result goes straight to the caller's callback.
        val request = TIMFriendRequest(identifier)
        request.identifier = identifier
        request.friendGroup = "好友"
        TIMFriendshipManager.getInstance().addFriend(request, callBack)
    }

    /**
     * General custom message carrying the sender's profile, VIP and medal images, guard tag,
     * good-number and member data plus the current FanData state, always tagged ver 1; the
     * callback may be null.
     */
    fun sendMessage(conversation: TIMConversation?, cmd: Int, msg: String, userInfo: UserInfo, callback: TIMValueCallBack<TIMMessage>?){
        if(conversation == null){
            return
        }
        // A single ElemOption is added, so the whole payload travels as one element, and send
        // hands the callback to the SDK unchanged.
        MessageBuilder(conversation)
                .add(ElemOption()
                        .put("userAction", cmd)//动作
                        .put("userId",  userInfo.getUid())//用户ID
                        .put("nickName", userInfo.getNickname())//名称
                        .put("headPic", userInfo.getAvatar())//头像
                        .put("uid", userInfo.getUid())
                        .put("msg",msg)
                        .put("vip_2", userInfo.getVip().getOnimg())
                        .put("onuse_2", userInfo.getMedals().getOnimg())
                        .put("adorable", userInfo.getAdorable())
                        .put("guardName", userInfo.getGuard_tag())
                        .put("is_good_number", userInfo.isIs_good_number)
                        .put("memberImg",userInfo.memberImg)
                        .put("isFans", FanData.isFans())
                        .put("fansName", FanData.fansName)
                        .put("fansLevel", FanData.fansLevel)
                        .put("isFocus", FanData.isFlowed())
                        .put("senderUserInfo", IMSenderBean())
                        .put("ver",1)
                )
                .send(callback)
    }

    /**
     * Like the ver-1 sender, but it stamps the caller's ver and effectChoose and adds fansEffect.
     * The fan keys are put twice, first from the arguments and then from FanData under the same
     * names, so what the receiver sees for isFans, fansName and fansLevel depends on how
     * ElemOption.put handles a repeated key.
     */
    fun sendNewFansMessage(conversation: TIMConversation?, cmd: Int, msg: String, userInfo: UserInfo, isFans:Boolean , fansLevel:Int, fansName:String, fanEffect:Int, callback: TIMValueCallBack<TIMMessage>?, ver:Int, effectChoose:String){
        if(conversation == null){
            return
        }
        MessageBuilder(conversation)
                .add(ElemOption()
                        .put("userAction", cmd)//动作
                        .put("userId",  userInfo.getUid())//用户ID
                        .put("nickName", userInfo.getNickname())//名称
                        .put("headPic", userInfo.getAvatar())//头像
                        .put("uid", userInfo.getUid())
                        .put("msg",msg)
                        .put("isFans",isFans)
                        .put("fansLevel",fansLevel)
                        .put("fansName",fansName)
                        .put("fansEffect",fanEffect)

                        .put("isFans", FanData.isFans())
                        .put("fansName", FanData.fansName)
                        .put("fansLevel", FanData.fansLevel)
                        .put("isFocus", FanData.isFlowed())
                        .put("senderUserInfo", IMSenderBean())
                        .put("ver",ver)
                        .put("effectChoose",effectChoose)
                )
                .send(callback)
    }

    /**
     * 发送消息带上是否是粉丝和粉丝的名字:用户区分富文本和普通聊天消息样式
     * @param userInfo 消息的发送者的信息
     */
    fun sendMessage(conversation: TIMConversation?, cmd: Int,ver:Int, msg: String, userInfo: UserInfo, isFans:Boolean ,fansLevel:Int,fansName:String,fanEffect:Int, callback: TIMValueCallBack<TIMMessage>?){
        // Sends the same keys as sendNewFansMessage minus effectChoose, with ver chosen by the
        // caller; nothing is built when there is no conversation.
        if(conversation == null){
            return
        }
        MessageBuilder(conversation)
                .add(ElemOption()
                        .put("userAction", cmd)//消息命令协议
                        .put("userId",  userInfo.getUid())//用户ID
                        .put("nickName", userInfo.getNickname())//用户名称
                        .put("headPic", userInfo.getAvatar())//用户头像
                        .put("uid", userInfo.getUid())
                        .put("msg",msg)//消息内容
                        .put("isFans",isFans)
                        .put("fansLevel",fansLevel)//粉丝等级
                        .put("fansName",fansName)//粉丝牌子内容
                        .put("fansEffect",fanEffect)

                        .put("isFans", FanData.isFans())//是否是该主播的粉丝:用户自己
                        .put("fansName", FanData.fansName)//自己是粉丝的名字展示
                        .put("fansLevel", FanData.fansLevel)
                        .put("isFocus", FanData.isFlowed())
                        .put("senderUserInfo", IMSenderBean())
                        .put("ver",ver)
                )
                .send(callback)
    }

    /**
     * Minimal message with only the command, the text and the sender bean. It carries no profile
     * or fan fields and sends with no callback, so the caller never learns whether it was
     * delivered.
     */
    fun sendMessage(conversation: TIMConversation?, cmd: Int, msg: String){
        if(conversation == null){
            return
        }
        MessageBuilder(conversation)
                .add(ElemOption()
                        .put("userAction", cmd)
                        .put("msg",msg)
                        .put("senderUserInfo", IMSenderBean())
                )
                .send(null as TIMValueCallBack<TIMMessage>?)
    }

    /**
     * Follow notice. Once isFollowed is true, every call returns before building anything, so a
     * second follow notice from the same instance is never sent. For any cmd other than 266, the
     * msg entry is the JSON of a default-constructed MsgModel.
     */
    fun sendMessage(conversation: TIMConversation?, cmd:Int, userInfo: UserInfo, normal:String, liveUid:String, timValueCallBack: TIMValueCallBack<TIMMessage>){
        if(conversation == null){
            return
        }
        if(isFollowed) {
            return
        }
        // The flag is raised before the send rather than in a callback, so a failed send still
        // blocks later follow notices.
        if(266 == cmd){
            isFollowed = true
        }
        val elemOption = ElemOption()
            elemOption.put("userAction", cmd)                                 // 消息类型
                    .put("userId", userInfo.getUid())
                    .put("nickName", userInfo.getNickname())            // 用户昵称
                    .put("headPic", userInfo.getAvatar())               // 用户头像
                    .put("uid", userInfo.getUid())

                    .put("isMember", userInfo.isMember)
                    .put("is_good_number",userInfo.isIs_good_number)
                    .put("memberImg",userInfo.memberImg)

                    .put("isFocus", FanData.isFlowed())
                    .put("senderUserInfo", IMSenderBean())
            val msgBean = MsgModel()
            // Example: cmd 266 with normal "hi" fills the bean through MsgMode with the level as a
            // string, "hi", the profile images and membership. The element also gets level,
            // n_SendUid, normal_Msg "hi", and liveUid under n_Followuid.
            if (266 == cmd) {
                msgBean.MsgMode(userInfo.level.toString(), normal, userInfo.getNickname(), userInfo.getUid(), userInfo.getVip().onimg, userInfo.getMedals().getOnimg(), userInfo.getAdorable(), "", userInfo.getGuard_tag(), userInfo.isMember)
                elemOption.put("level", userInfo.level)
                        .put("n_SendUid", userInfo.getUid())
                        .put("normal_Msg", normal)// 公屏消息
                        .put("n_Followuid", liveUid)
            }
            // The bean becomes a JSON string stored as the msg value, so msg holds nested JSON
            // text rather than structured fields.
            val msgElemValue = JsonUtil.toJson(msgBean)
            elemOption.put("msg",msgElemValue)                                // 消息实体
            elemOption.put("isFans", FanData.isFans())
            elemOption.put("fansName", FanData.fansName)
            elemOption.put("fansLevel", FanData.fansLevel)
            MessageBuilder(conversation)
                    .add(elemOption)
                    .send(timValueCallBack);
    }

    /**
     * 发送公屏消息
     */
    fun sendMessage(conversation: TIMConversation?, cmd:Int, userInfo: UserInfo, normal:String, timValueCallBack: TIMValueCallBack<TIMMessage>?){
        // Public-screen message: cmd decides how the MsgModel is filled and which extra keys are
        // added, and then fan state plus the sender's start-card image and type are appended.
        if(conversation == null){
            return
        }
        val elemOption = ElemOption()
        elemOption.put("userAction", cmd)                                 // 消息类型
                .put("userId", userInfo.getUid())
                .put("nickName", userInfo.getNickname())            // 用户昵称
                .put("headPic", userInfo.getAvatar())               // 用户头像
                .put("uid", userInfo.getUid())

                .put("isMember", userInfo.isMember)
                .put("is_good_number",userInfo.isIs_good_number)
                .put("memberImg",userInfo.memberImg)

                .put("isFocus", FanData.isFlowed())
                .put("senderUserInfo", IMSenderBean())
        // Declared var because 262, 260 and 279 replace it with a new MsgModel, while 261, 265 and
        // 263 fill this instance through MsgMode.
        var msgBean = MsgModel()

        // Each of 261, 262, 260, 265, 263 and 279 has its own branch; any other cmd keeps the
        // default bean.
        if(261 == cmd) {
            // For 261 the eighth MsgMode argument is an empty string, whereas 265 and 263 pass the
            // nickname there. 261 also copies the VIP level, which this MsgMode call does not
            // pass.
            msgBean.MsgMode(userInfo.level.toString(), normal, userInfo.getNickname(), userInfo.getUid(), userInfo.getVip().onimg, userInfo.getMedals().getOnimg(), userInfo.getAdorable(), "", userInfo.getGuard_tag(), userInfo.isMember)
            msgBean.vipLevel = userInfo.vip.level
            elemOption.put("normal_Msg", normal)
                    .put("enterRoom", userInfo.getNickname())
                    .put("level", userInfo.level)
        }else if(262 == cmd) {
            // Example: cmd 262 with level 5 and text "hi" gives MsgModel("5", "hi"), plus level 5
            // and normal_Msg "hi" on the element.
            msgBean = MsgModel(userInfo.level.toString(), normal)
            elemOption.put("level", userInfo.level)
                    .put("normal_Msg", normal)
        }else if(260 == cmd) {
            // Only cmd 260 lands here; 265, 263 and 279 have their own branches below.
            msgBean = MsgModel(userInfo.level.toString(), userInfo.vip.level, normal, userInfo, userInfo.getUid(), userInfo.getVip().onimg, userInfo.getMedals().getOnimg(), userInfo.getAdorable(), userInfo.getGuard_tag(), userInfo.isMember)
            // n_loveMsg carries the nickname, not the text; the text goes under normal_Msg.
            elemOption.put("n_loveMsg", userInfo.getNickname())
                    .put("level", userInfo.level)
                    .put("normal_Msg", normal)
        }else if (265 == cmd){
            // 265 and 263 make identical calls and add no element keys beyond the shared ones.
            msgBean.MsgMode(userInfo.level.toString(), normal, userInfo.getNickname(), userInfo.getUid(), userInfo.getVip().onimg, userInfo.getMedals().getOnimg(), userInfo.getAdorable(), userInfo.getNickname(), userInfo.getGuard_tag(), userInfo.isMember)
        }else if(263 == cmd){
            msgBean.MsgMode(userInfo.level.toString(), normal, userInfo.getNickname(), userInfo.getUid(), userInfo.getVip().onimg, userInfo.getMedals().getOnimg(), userInfo.getAdorable(), userInfo.getNickname(), userInfo.getGuard_tag(), userInfo.isMember)
        }else if(279 == cmd){
            // 279 builds the same bean as 260 but adds no n_loveMsg, level or normal_Msg keys.
            msgBean = MsgModel(userInfo.level.toString(), userInfo.vip.level, normal, userInfo, userInfo.getUid(), userInfo.getVip().onimg, userInfo.getMedals().getOnimg(), userInfo.getAdorable(), userInfo.getGuard_tag(), userInfo.isMember)
        }
        val msgElemValue = JsonUtil.toJson(msgBean)
        elemOption.put("msg",msgElemValue)                                // 消息实体
        elemOption.put("isFans", FanData.isFans())//是否是该主播的粉丝
        val userInfoValue: UserInfo?
        var cardImg: String?= null
        userInfoValue = userInfo
        // Card image and type come from the passed userInfo, not from UserInfoManager, so the card
        // shown belongs to whoever userInfo describes.
        cardImg = userInfoValue.startCardInfo.cardImg
        elemOption.put("cardImg",cardImg)
        var cardType: String?= null

        cardType= userInfoValue.startCardInfo.cardType

        elemOption.put("cardType",cardType)
        elemOption.put("fansName", FanData.fansName)//自己是粉丝的名字展示
        elemOption.put("fansLevel", FanData.fansLevel)
        // Everything goes out as one ElemOption in a single message, with the callback passed
        // through as given.
        MessageBuilder(conversation)
                .add(elemOption)
                .send(timValueCallBack)
    }

    /**
     * 消息生成
     */
    fun sendMessage(conversation: TIMConversation?, cmd:Int, userInfo: UserInfo, normal:String, isFans:Int, fanGroupName:String,fanLevel:Int, timValueCallBack: TIMValueCallBack<TIMMessage>?){
        // Builds the same cmd-dependent bean and keys as the public-screen overload; fan state and
        // card data come from FanData and userInfo, with only the order of those puts differing.
        if(conversation == null){
            return
        }
        val elemOption = ElemOption()
        elemOption.put("userAction", cmd)                                 // 消息类型
                .put("userId", userInfo.getUid())
                .put("nickName", userInfo.getNickname())            // 用户昵称
                .put("headPic", userInfo.getAvatar())               // 用户头像
                .put("uid", userInfo.getUid())

                .put("isMember", userInfo.isMember)
                .put("is_good_number",userInfo.isIs_good_number)
                .put("memberImg",userInfo.memberImg)

                .put("isFocus", FanData.isFlowed())
                .put("senderUserInfo", IMSenderBean())
        var msgBean = MsgModel()
        if(261 == cmd){
            msgBean.MsgMode(userInfo.level.toString(), normal, userInfo.getNickname(), userInfo.getUid(), userInfo.getVip().onimg, userInfo.getMedals().getOnimg(), userInfo.getAdorable(), "", userInfo.getGuard_tag(), userInfo.isMember)
            msgBean.vipLevel = userInfo.vip.level
            elemOption.put("normal_Msg", normal)// 公屏消息
            elemOption.put("enterRoom", userInfo.getNickname())
            elemOption.put("level", userInfo.level)
        }else if(262 == cmd){
            msgBean = MsgModel(userInfo.level.toString(), normal)
            elemOption.put("level", userInfo.level)
            elemOption.put("normal_Msg", normal)
        }else if(260 == cmd) {
            // Example: cmd 260 builds the ten-argument MsgModel with the level as a string and the
            // VIP level, and puts the nickname under n_loveMsg.
            msgBean = MsgModel(userInfo.level.toString(), userInfo.vip.level, normal, userInfo, userInfo.getUid(), userInfo.getVip().onimg, userInfo.getMedals().getOnimg(), userInfo.getAdorable(), userInfo.getGuard_tag(), userInfo.isMember)
            elemOption.put("n_loveMsg", userInfo.getNickname())
            elemOption.put("level", userInfo.level)
            elemOption.put("normal_Msg", normal)
        }else if (265 == cmd){
            msgBean.MsgMode(userInfo.level.toString(), normal, userInfo.getNickname(), userInfo.getUid(), userInfo.getVip().onimg, userInfo.getMedals().getOnimg(), userInfo.getAdorable(), userInfo.getNickname(), userInfo.getGuard_tag(), userInfo.isMember)
        }else if(263 == cmd){
            msgBean.MsgMode(userInfo.level.toString(), normal, userInfo.getNickname(), userInfo.getUid(), userInfo.getVip().onimg, userInfo.getMedals().getOnimg(), userInfo.getAdorable(), userInfo.getNickname(), userInfo.getGuard_tag(), userInfo.isMember)
        }else if(279 == cmd){
            msgBean = MsgModel(userInfo.level.toString(), userInfo.vip.level, normal, userInfo, userInfo.getUid(), userInfo.getVip().onimg, userInfo.getMedals().getOnimg(), userInfo.getAdorable(), userInfo.getGuard_tag(), userInfo.isMember)
        }


        // Serialization runs after every branch, so an unlisted cmd still sends the JSON of a
        // default-constructed MsgModel.
        val msgElemValue = JsonUtil.toJson(msgBean)
        elemOption.put("msg",msgElemValue)                                // 消息实体
        elemOption.put("isFans", FanData.isFans())//是否是该主播的粉丝
        elemOption.put("fansName", FanData.fansName)
        elemOption.put("fansLevel", FanData.fansLevel)
        val userInfoValue: UserInfo?
        var cardImg: String?
        userInfoValue = userInfo
        cardImg = userInfoValue.startCardInfo.cardImg
        elemOption.put("cardImg",cardImg)
        var cardType: String?

            cardType= userInfoValue.startCardInfo.cardType


        elemOption.put("cardType",cardType)
        MessageBuilder(conversation)
                .add(elemOption)
                .send(timValueCallBack)
    }

    fun sendMessage(conversation: TIMConversation?, cmd: Int, userInfo: UserInfo, normal: String, whisper_cmd:String, whisperToId:String,sendToName:String, atString:String,isFilterMsg: String,timValueCallBack: TIMValueCallBack<TIMMessage>){
        // Whisper or @ message: for 260 and 279 the bean also carries whisper_cmd, whisperToId,
        // sendToName and atString, while isFilterMsg travels as a top-level key for every cmd.
        if(conversation == null){
            return
        }
        val elemOption = ElemOption()
        elemOption.put("userAction", cmd)//动作
                .put("isFilterMsg", isFilterMsg)
                .put("userId", userInfo.getUid())
                .put("nickName", userInfo.getNickname())
                .put("headPic", userInfo.getAvatar())
                .put("uid", userInfo.getUid())

                .put("isMember", userInfo.isMember)
                .put("is_good_number",userInfo.isIs_good_number)
                .put("memberImg",userInfo.memberImg)

                .put("isFocus", FanData.isFlowed())
                .put("senderUserInfo", IMSenderBean())
        var msgBean = MsgModel()

        // Only 260 also puts n_loveMsg, level and normal_Msg. 279 relies on the bean alone, and
        // other cmds send a default bean.
        if(260 == cmd) {
            msgBean = MsgModel(userInfo.level.toString(), userInfo.vip.level, normal, userInfo, userInfo.getUid(), userInfo.getVip().onimg, userInfo.getMedals().getOnimg(), userInfo.getAdorable(), userInfo.getGuard_tag(), whisper_cmd, whisperToId, sendToName, atString, userInfo.isMember)
            elemOption.put("n_loveMsg", userInfo.getNickname())
                    .put("level", userInfo.level)
                    .put("normal_Msg", normal)
        }else if(279 == cmd){
            msgBean = MsgModel(userInfo.level.toString(), userInfo.vip.level, normal, userInfo, userInfo.getUid(), userInfo.getVip().onimg, userInfo.getMedals().getOnimg(), userInfo.getAdorable(), userInfo.getGuard_tag(), whisper_cmd, whisperToId, sendToName, atString, userInfo.isMember)
        }

        var msgElemValue = JsonUtil.toJson(msgBean)
        // Logs the full serialized bean, including the message text, at debug level before
        // sending.
        LogUtil.d("send msg-->$msgElemValue")
        elemOption.put("msg",msgElemValue)
        elemOption.put("isFans", FanData.isFans())
        elemOption.put("fansName", FanData.fansName)
        elemOption.put("fansLevel", FanData.fansLevel)
        //发送的卡片数据
        val userInfoValue: UserInfo?
        var cardImg: String?
        userInfoValue = userInfo
        cardImg = userInfoValue.startCardInfo.cardImg
        elemOption.put("cardImg",cardImg)
        var cardType: String?

            cardType= userInfoValue.startCardInfo.cardType


        elemOption.put("cardType",cardType)
        MessageBuilder(conversation)
                .add(elemOption)
                .send(timValueCallBack)
    }
    /**
     * Moderation notice that reuses the shared profile keys: SilenceType goes under nickName,
     * silenceTime under headPic and type under msg. Good-number and card data come from
     * UserInfoManager's current user, and the card values fall back to an empty string when that
     * user or its card is null.
     */
    fun sendMessageManager(conversation: TIMConversation?, cmd:Int, uid:String, SilenceType:String, silenceTime:String, type:String) {
        if (conversation == null) {
            return
        }
        MessageBuilder(conversation)
                .add(ElemOption()
                        .put("userAction", cmd)
                        .put("userId", uid)
                        .put("nickName", SilenceType)
                        .put("headPic", silenceTime)
                        .put("msg", type)
                        .put("is_good_number", UserInfoManager.userInfo?.isIs_good_number)
                        .put("isFans", FanData.isFans())
                        .put("fansName", FanData.fansName)
                        .put("fansLevel", FanData.fansLevel)
                        .put("isFocus", FanData.isFlowed())
                        .put("senderUserInfo", IMSenderBean())
                        .put("cardImg", UserInfoManager.userInfo?.startCardInfo?.cardImg ?: "")

                        .put("cardType", UserInfoManager.userInfo?.startCardInfo?.cardType ?: "")
                )
                .send(null as TIMValueCallBack<TIMMessage>?)
    }

    /**
     * Static entry points for prebuilt IMMessage objects; they skip ElemOption and MessageBuilder
     * and send whatever buildTimMsg produces.
     */
    companion object {
        /**
         * 发送IM消息
         * @param type
         * @param peer
         * @param imMessage
         * @param callback
         */
        fun sendMessage(type: TIMConversationType, peer:String, imMessage: IMMessage<*>, callback: TIMValueCallBack<TIMMessage>){
            // Looks up the conversation from type and peer id through TIMManager, then uses the
            // overload below for the null check and the send.
            val conversation = TIMManager.getInstance().getConversation(type,peer)
            sendMessage(conversation,imMessage,callback)
        }

        /**
         * 发送IM消息
         * @param conv
         * @param imMessage
         * @param callback
         */
        fun sendMessage(conv: TIMConversation?, imMessage: IMMessage<*>, callback: TIMValueCallBack<TIMMessage>) {
            if(conv == null){
                return
            }
            // buildTimMsg is called only when a conversation exists, so with a null conversation
            // the message is never built and the callback never runs.
            conv.sendMessage(imMessage.buildTimMsg(), callback)
        }
    }

    /**
     * Unlike the other builders, this one names TIMElemType.Custom for the element. Its payload is
     * only cmd, actionParam, the sender bean and card data, with empty-string fallbacks when there
     * is no current user or card.
     */
    fun sendCustomMessage(conversation: TIMConversation?, cmd: Int, actionParam: String, callback: TIMValueCallBack<TIMMessage>){
        if(conversation == null){
            return
        }
        MessageBuilder(conversation)
                .add(ElemOption(TIMElemType.Custom)
                        .put("userAction", cmd)
                        .put("actionParam", actionParam)
                        .put("senderUserInfo", IMSenderBean())
                        .put("cardImg", UserInfoManager.userInfo?.startCardInfo?.cardImg ?: "")
                        .put("cardType",UserInfoManager.userInfo?.startCardInfo?.cardType ?: ""))
                .send(callback)
    }
}
