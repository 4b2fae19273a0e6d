/*
 * Declares the room endpoints as one Retrofit interface with no state of its own. Each method maps
 * to a POST on a relative q100 path, its @Field values become form keys named exactly as in the
 * annotations, and the request goes out only when the returned Observable is subscribed. Replies
 * are parsed into CommonParseModel<T> for one object or CommonListResult<T> for a list of T. The
 * exceptions are betSanguoMoney, getSanguoResult, getSanguoReword and getSanguoRecord, which map
 * the body straight onto their own beans. Several methods share a reply type, so changing one bean
 * changes the parsing of every method that names it.
 */
package com.galmeto.base.service.room

import com.galmeto.base.bean.ActivityPlayUrlBean
import com.galmeto.base.bean.AllTaskBean
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.BetBean
import com.galmeto.base.bean.BuyFlowerBean
import com.galmeto.base.bean.ChristmasBean
import com.galmeto.base.bean.CoinBean
import com.galmeto.base.bean.CoinProcessBean
import com.galmeto.base.bean.DailyTask
import com.galmeto.base.bean.EndLiveModel
import com.galmeto.base.bean.FinishTaskBean
import com.galmeto.base.bean.FirstLiveBean
import com.galmeto.base.bean.FlowerFieldListBean
import com.galmeto.base.bean.FlowerFieldNoticeBean
import com.galmeto.base.bean.FlowerShopBean
import com.galmeto.base.bean.FriendPlayUrlBean
import com.galmeto.base.bean.GainFlowerBean
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.bean.GiftTypeBean
import com.galmeto.base.bean.GuardWeek
import com.galmeto.base.bean.HotrankModel
import com.galmeto.base.bean.InviteModel
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.LimitGameLvModel
import com.galmeto.base.bean.LinkMicInfoBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.LunboBean
import com.galmeto.base.bean.MailBoxItemBean
import com.galmeto.base.bean.MailDetailBean
import com.galmeto.base.bean.MailPropMsgBean
import com.galmeto.base.bean.MailSearchUserBean
import com.galmeto.base.bean.MailSendResultBean
import com.galmeto.base.bean.MamberModel
import com.galmeto.base.bean.MaotaiHeadBean
import com.galmeto.base.bean.MtGrabFlowBean
import com.galmeto.base.bean.MtLuckyUserBean
import com.galmeto.base.bean.MyCapitalModel
import com.galmeto.base.bean.MysteriousAndFreeGiftModel
import com.galmeto.base.bean.NoReadMailBean
import com.galmeto.base.bean.OpenGeneralBean
import com.galmeto.base.bean.PKLiveAnchorBean
import com.galmeto.base.bean.PKStateBean
import com.galmeto.base.bean.PKStreamBean
import com.galmeto.base.bean.PKValueBean
import com.galmeto.base.bean.PkProcessNewBean
import com.galmeto.base.bean.PlantBean
import com.galmeto.base.bean.PushUrlModel
import com.galmeto.base.bean.RecordBean
import com.galmeto.base.bean.RenewalBean
import com.galmeto.base.bean.ResultBean
import com.galmeto.base.bean.RewordBean
import com.galmeto.base.bean.RoomInfoBean
import com.galmeto.base.bean.RoomState
import com.galmeto.base.bean.RoomUserInfoBean
import com.galmeto.base.bean.SanguoBean
import com.galmeto.base.bean.SeedLisetBean
import com.galmeto.base.bean.SelfCameraBean
import com.galmeto.base.bean.SendMailOverBean
import com.galmeto.base.bean.SendTop
import com.galmeto.base.bean.ShareBean
import com.galmeto.base.bean.ShareModel
import com.galmeto.base.bean.ShellBean
import com.galmeto.base.bean.ShowMagicBoxBean
import com.galmeto.base.bean.StartLiveModel
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.TransBean
import com.galmeto.base.bean.UsepropConfigModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RoomService {

    /**
     * getBigPlayUrl, getSmallPlayUrl, getLinkPushUrl and mypushurl all parse into PushUrlModel, so
     * a field added to that class is read from all four replies.
     */
    @FormUrlEncoded
    @POST("q100/getBigPlayUrl")
    fun getBigPlayUrl(@Field("liverId") liverId: String, @Field("viewerId") viewerId: String, @Field("muid") muid: String): Observable<CommonParseModel<PushUrlModel>>

    /**
     * The third key is suid here and muid in getBigPlayUrl, so the two requests differ in that key
     * name as well as in path.
     */
    @FormUrlEncoded
    @POST("q100/getSmallPlayUrl")
    fun getSmallPlayUrl(@Field("liverId") liverId: String, @Field("viewerId") viewerId: String, @Field("suid") suid: String): Observable<CommonParseModel<PushUrlModel>>

    @FormUrlEncoded
    @POST("q100/getLinkPushUrl")
    fun getLinkPushUrl(@Field("liverId") liverId: String, @Field("viewerId") viewerId: String, @Field("cross") cross: String): Observable<CommonParseModel<PushUrlModel>>

    /**
     * Both this call and getJyPlayUrl take only liverId and return a list: ActivityPlayUrlBean
     * items here, FriendPlayUrlBean items there.
     */
    @FormUrlEncoded
    @POST("q100/getActivityPlayUrl")
    fun getActivityPlayUrl(@Field("liverId") liverId: String): Observable<CommonListResult<ActivityPlayUrlBean>>

    @FormUrlEncoded
    @POST("q100/getJyPlayUrl")
    fun getJyPlayUrl(@Field("liverId") liverId: String): Observable<CommonListResult<FriendPlayUrlBean>>

    @FormUrlEncoded
    @POST("q100/lunboConfig")
    fun lunboConfig(@Field("uid") uid: String): Observable<CommonParseModel<LunboBean>>

    /**
     * Same room_uid, admin_uid and dell_uid keys as outJyRoom, posted to a separate path. Several
     * Jy calls further down pair with talk calls here in the same way.
     */
    @FormUrlEncoded
    @POST("q100/outTalk")
    fun outTalk(@Field("room_uid") room_uid: String, @Field("admin_uid") admin_uid: String, @Field("dell_uid") dell_uid: String): Observable<CommonParseModel<Any>>

    /**
     * actPhoneMsgFriend sends the same auid and type keys on its own path.
     */
    @FormUrlEncoded
    @POST("q100/actPhoneMsg")
    fun actPhoneMsg(@Field("auid") auid: String, @Field("type") type: String): Observable<CommonParseModel<Any>>

    /**
     * successPushLog sends two keys, while failPushLog below also sends room_uid; successJyPushLog
     * and failJyPushLog repeat that split.
     */
    @FormUrlEncoded
    @POST("q100/successPushLog")
    fun successPushLog(@Field("talk_logid") talk_logid: String, @Field("dell_uid") dell_uid: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/failPushLog")
    fun failPushLog(@Field("room_uid") room_uid: String, @Field("talk_logid") talk_logid: String, @Field("dell_uid") dell_uid: String): Observable<CommonParseModel<Any>>

    /**
     * changePhone and changeMicroPhone send the same auid, uid and type keys and differ only in
     * path.
     */
    @FormUrlEncoded
    @POST("q100/changePhone")
    fun changePhone(@Field("auid") auid: String, @Field("uid") uid: String, @Field("type") type: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/changeMicroPhone")
    fun changeMicroPhone(@Field("auid") auid: String, @Field("uid") uid: String, @Field("type") type: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/actPhoneMsgFriend")
    fun actPhoneMsgFriend(@Field("auid") auid: String, @Field("type") type: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/changeCameraStatus")
    fun changeCameraStatus(@Field("auid") auid: String, @Field("type") type: String): Observable<CommonParseModel<Any>>

    /**
     * Adds target_uid to the auid and type that changeCameraStatus sends.
     */
    @FormUrlEncoded
    @POST("q100/changeCameraActive")
    fun changeCameraActive(@Field("auid") auid: String, @Field("target_uid") target_uid: String, @Field("type") type: String): Observable<CommonParseModel<Any>>

    /**
     * The reply is parsed as one AllTaskBean inside CommonParseModel rather than as a
     * CommonListResult.
     */
    @FormUrlEncoded
    @POST("q100/talkList")
    fun talkList(@Field("auid") auid: String): Observable<CommonParseModel<AllTaskBean>>

    @FormUrlEncoded
    @POST("q100/changePhoneStatus")
    fun changePhoneStatus(@Field("auid") auid: String, @Field("type") type: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/applyTalk")
    fun applyTalk(@Field("room_uid") room_uid: String, @Field("dell_uid") dell_uid: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/quitTalk")
    fun quitTalk(@Field("auid") auid: String, @Field("uid") uid: String): Observable<CommonParseModel<Any>>

    /**
     * index is a String and goes out as the caller's text, for example "2".
     */
    @FormUrlEncoded
    @POST("q100/changeTalkList")
    fun changeTalkList(@Field("auid") auid: String, @Field("index") index: String, @Field("handle_uid") handle_uid: String): Observable<CommonParseModel<Any>>

    /**
     * status is an Int. receiveJyInviteTalk has the same shape, with room_uid in place of liverId.
     */
    @FormUrlEncoded
    @POST("q100/receiveInviteTalk")
    fun receiveInviteTalk(@Field("liverId") liverId: String, @Field("talk_logid") talk_logid: String, @Field("status") status: Int): Observable<CommonParseModel<Any>>

    /**
     * The keys here are userId, liverId and roomId in camelCase, while the talk calls use
     * snake_case such as room_uid. The server receives each key as spelled in its annotation.
     */
    @FormUrlEncoded
    @POST("q100/enterexception")
    fun enterexception(@Field("userId") userId: String, @Field("liverId") liverId: String, @Field("roomId") roomId: String): Observable<CommonParseModel<Any>>

    /**
     * Four String keys. The reply lists LiveModel items, the same type LiveService uses for its
     * live lists.
     */
    @FormUrlEncoded
    @POST("q100/getAllLiveRoom")
    fun getAllLiveRoom(@Field("posi") posi: String, @Field("v") v: String, @Field("cpi") cpi: String, @Field("uid") uid: String): Observable<CommonListResult<LiveModel>>

    /**
     * orderNum is an Int and rid a String; the reply payload is untyped.
     */
    @FormUrlEncoded
    @POST("q100/getOutroom")
    fun getOutroom(@Field("uid") uid: String, @Field("rid") rid: String, @Field("orderNum") orderNum: Int): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/mypushurl")
    fun mypushurl(@Field("uid") uid: String): Observable<CommonParseModel<PushUrlModel>>

    /**
     * From Kotlin all eleven fields are non-null Strings, so every key is present in the body. An
     * empty String is still sent, as the key with an empty value.
     */
    @FormUrlEncoded
    @POST("q100/startlive")
    fun startlive(@Field("uid") uid: String, @Field("username") username: String, @Field("avatar") avatar: String, @Field("secret") secret: String, @Field("title") title: String, @Field("cover") cover: String, @Field("chatRoomId") chatRoomId: String, @Field("avRoomId") avRoomId: String, @Field("longitude") longitude: String, @Field("latitude") latitude: String, @Field("address") address: String): Observable<CommonParseModel<StartLiveModel>>

    @FormUrlEncoded
    @POST("q100/setnospeaking")
    fun setnospeaking(@Field("uid") uid: String, @Field("delluid") delluid: String, @Field("crid") crid: String, @Field("type") type: String, @Field("timespan") timespan: String): Observable<CommonParseModel<Any>>

    /**
     * Posts to getGroupManage with six String keys. isInBlackList sends the same six keys to
     * another path but expects a CommonListResult<Any> instead of a CommonParseModel<Any>.
     */
    @FormUrlEncoded
    @POST("q100/getGroupManage")
    fun getGroupManage(@Field("uid") uid: String, @Field("adminUid") adminUid: String, @Field("command") command: String, @Field("type") type: String, @Field("dellUid") dellUid: String, @Field("cpi") cpi: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/inviteOpenStarCard")
    fun inviteOpenStarCard(@Field("uid") uid: String, @Field("inviteUid") inviteUid: String, @Field("roomId") roomId: String): Observable<CommonParseModel<Any>>

    /**
     * The form key is ingore, as written in the annotation, which alone decides the key sent. The
     * Int value goes out as decimal text.
     */
    @FormUrlEncoded
    @POST("q100/todayIngoreInvite")
    fun todayIngoreInvite(@Field("uid") uid: String, @Field("ingore") ingore: Int): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/setInviteStarCard")
    fun setInviteStarCard(@Field("uid") uid: String, @Field("logId") logId: String, @Field("type") type: Int): Observable<CommonParseModel<Any>>

    /**
     * delluid comes before uid in the signature, the reverse of setnospeaking. The keys are fixed
     * by the annotations, so only callers passing arguments by position must mind the order.
     */
    @FormUrlEncoded
    @POST("q100/setnologin")
    fun setnologin(@Field("delluid") delluid: String, @Field("uid") uid: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/inviteOrganize")
    fun inviteOrganize(@Field("uid") uid: String, @Field("invited_uid") invited_uid: String): Observable<CommonParseModel<InviteModel>>

    @FormUrlEncoded
    @POST("q100/mycoinremain")
    fun mycoinremain(@Field("uid") uid: String): Observable<CommonParseModel<CoinBean>>

    /**
     * The payload is a bare String rather than a bean, so the destroyGroup result is read as text.
     */
    @FormUrlEncoded
    @POST("q100/destroyGroup")
    fun destroyGroup(@Field("uid") uid: String): Observable<CommonParseModel<String>>

    @FormUrlEncoded
    @POST("q100/isRecharge")
    fun isRecharge(@Field("uid") uid: String): Observable<CommonParseModel<IsRechargeModel>>

    @FormUrlEncoded
    @POST("q100/isInBlackList")
    fun isInBlackList(@Field("uid") uid: String, @Field("adminUid") adminUid: String, @Field("command") command: String, @Field("type") type: String, @Field("dellUid") dellUid: String, @Field("cpi") cpi: String): Observable<CommonListResult<Any>>

    @FormUrlEncoded
    @POST("q100/getAnnounce")
    fun getAnnounce(@Field("uid") uid: String): Observable<CommonListResult<String>>

    /**
     * getAnnounce, isSendWhisperToHost, randThreeAnchor, getSanguoTime and getKeySpeech all return
     * CommonListResult<String>. Each item is a plain string with no structure parsed out of it.
     */
    @FormUrlEncoded
    @POST("q100/isSendWhisperToHost")
    fun isSendWhisperToHost(@Field("uid") uid: String, @Field("auid") auid: String): Observable<CommonListResult<String>>

    /**
     * The key is liverID with a capital D, as in getmixlminfo, while other calls send liverId. The
     * server receives whichever spelling the annotation holds, so the two are different keys.
     */
    @FormUrlEncoded
    @POST("q100/getGuardState")
    fun getGuardState(@Field("liverID") liverID: String): Observable<CommonParseModel<GuardWeek>>

    /**
     * posi is a String while uid is an Int; both end up as text in the body.
     */
    @FormUrlEncoded
    @POST("q100/switchState")
    fun switchState(@Field("posi") posi: String, @Field("uid") uid: Int): Observable<CommonParseModel<Switch>>

    @FormUrlEncoded
    @POST("q100/grabPattern")
    fun grabPattern(@Field("uid") uid: Int): Observable<CommonParseModel<GiftTypeBean>>

    @POST("q100/isOpenGeneral")
    fun isOpenGeneral(): Observable<CommonParseModel<OpenGeneralBean>>

    @FormUrlEncoded
    @POST("q100/getLimitGameLv")
    fun getLimitGameLv(@Field("uid") uid: Int): Observable<CommonParseModel<LimitGameLvModel>>

    @FormUrlEncoded
    @POST("q100/refreshState")
    fun refreshState(@Field("uid") uid: String): Observable<CommonParseModel<RoomState>>

    @FormUrlEncoded
    @POST("q100/getFamilyliver")
    fun getFamilyliver(@Field("uid") uid: String): Observable<CommonListResult<LiveModel>>

    @FormUrlEncoded
    @POST("q100/getHotRank")
    fun getHotRank(@Field("liverId") liverId: String): Observable<CommonParseModel<HotrankModel>>

    @FormUrlEncoded
    @POST("q100/getDailyShell")
    fun getDailyShell(@Field("liverId") liverId: String): Observable<CommonParseModel<ShellBean>>

    @FormUrlEncoded
    @POST("q100/getDailyCoin")
    fun getDailyCoin(@Field("liverId") liverId: String): Observable<CommonParseModel<CoinProcessBean>>

    /**
     * is_list is sent as a String beside rid, cpi and auid; the reply lists MamberModel items.
     */
    @FormUrlEncoded
    @POST("q100/getRoomMember")
    fun getRoomMember(@Field("rid") rid: String, @Field("cpi") cpi: String, @Field("auid") auid: String, @Field("is_list") is_list: String): Observable<CommonListResult<MamberModel>>

    /**
     * uid is an Int here while posi and auth are Strings. The reply lists BannerModel, the type
     * LiveService.getHotLiveBanner also returns.
     */
    @FormUrlEncoded
    @POST("q100/getBanner")
    fun getBanner(@Field("uid") uid: Int, @Field("posi") posi: String, @Field("auth") auth: String): Observable<CommonListResult<BannerModel>>

    @FormUrlEncoded
    @POST("q100/sharecallback")
    fun sharecallback(@Field("uid") uid: String, @Field("sharer") sharer: String): Observable<CommonParseModel<ShareModel>>

    @POST("q100/getSanguoTime")
    fun getSanguoTime(): Observable<CommonListResult<String>>

    /**
     * The whole body is mapped onto BetBean with no CommonParseModel envelope, so there is no
     * separate data object to unwrap. getSanguoResult, getSanguoReword and getSanguoRecord work
     * the same way with their own beans.
     */
    @FormUrlEncoded
    @POST("q100/betSanguoMoney")
    fun betSanguoMoney(@Field("uid") uid: String, @Field("camp") camp: String, @Field("amount") amount: String, @Field("ischipin") ischipin: String): Observable<BetBean>

    @FormUrlEncoded
    @POST("q100/getSanguoResult")
    fun getSanguoResult(@Field("uid") uid: String): Observable<ResultBean>

    @FormUrlEncoded
    @POST("q100/getSanguoReword")
    fun getSanguoReword(@Field("uid") uid: String): Observable<RewordBean>

    @POST("q100/getSanguoRecord")
    fun getSanguoRecord(): Observable<RecordBean>

    /**
     * Unlike the Sanguo calls above, startSanguoGame wraps SanguoBean in the usual
     * CommonParseModel envelope.
     */
    @FormUrlEncoded
    @POST("q100/startSanguoGame")
    fun startSanguoGame(@Field("uid") uid: String): Observable<CommonParseModel<SanguoBean>>

    /**
     * watchCount, timeSpan and admireCount are Strings here, while heartbeat sends watchCount and
     * admireCount as Longs. Both end up as decimal text under the same key names.
     */
    @FormUrlEncoded
    @POST("q100/liverEndLive")
    fun liverEndLive(@Field("uid") uid: Int, @Field("watchCount") watchCount: String, @Field("timeSpan") timeSpan: String, @Field("admireCount") admireCount: String, @Field("v") v: String): Observable<CommonParseModel<EndLiveModel>>

    @FormUrlEncoded
    @POST("q100/whisperStatistics")
    fun whisperStatistics(@Field("uid") uid: Int, @Field("is_send") is_send: String): Observable<CommonParseModel<Any>>

    /**
     * getallprice and sendAndBuyDanmu both parse into UsepropConfigModel, so that class serves two
     * replies.
     */
    @FormUrlEncoded
    @POST("q100/getallprice")
    fun getallprice(@Field("uid") uid: Int): Observable<CommonParseModel<UsepropConfigModel>>

    @POST("q100/chooseTransfer")
    fun chooseTransfer(): Observable<CommonListResult<TransBean>>

    /**
     * giftNub, a String, and num, an Int, are two separate keys. The reply is the nested
     * GiftAnimationModel.DataBean, not GiftAnimationModel itself.
     */
    @FormUrlEncoded
    @POST("q100/sendAndBuyGift")
    fun sendAndBuyGift(@Field("uid") uid: Int, @Field("receiveId") receiveId: String, @Field("giftId") giftId: String, @Field("giftNub") giftNub: String, @Field("sp") sp: String, @Field("num") num: Int, @Field("send_auids") send_auids: String, @Field("room_uid") room_uid: String, @Field("camp") camp: String): Observable<CommonParseModel<GiftAnimationModel.DataBean>>

    /**
     * The count key here is giftNum, an Int, while sendAndBuyGift uses giftNub. This call and
     * sendFreeGift both parse into MysteriousAndFreeGiftModel.
     */
    @FormUrlEncoded
    @POST("q100/sendMysteriousGift")
    fun sendMysteriousGift(@Field("uid") uid: Int, @Field("receiveId") receiveId: String, @Field("giftId") giftId: String, @Field("giftNum") giftNum: Int, @Field("send_auids") send_auids: String, @Field("room_uid") room_uid: String): Observable<CommonParseModel<MysteriousAndFreeGiftModel>>

    /**
     * Sends no giftId; order_num is an Int.
     */
    @FormUrlEncoded
    @POST("q100/sendFreeGift")
    fun sendFreeGift(@Field("uid") uid: Int, @Field("receiveId") receiveId: String, @Field("order_num") order_num: Int): Observable<CommonParseModel<MysteriousAndFreeGiftModel>>

    /**
     * getDailySilverTask, finishTask, getTaskCenter and watchLiveTask all parse into DailyTask, so
     * that one class serves four replies.
     */
    @FormUrlEncoded
    @POST("q100/getDailySilverTask")
    fun getDailySilverTask(@Field("uid") uid: Int): Observable<CommonParseModel<DailyTask>>

    @FormUrlEncoded
    @POST("q100/finishTask")
    fun finishTask(@Field("uid") uid: Int, @Field("flag") flag: String): Observable<CommonParseModel<DailyTask>>

    /**
     * Same uid and flag keys as finishTask, but the reply payload is untyped.
     */
    @FormUrlEncoded
    @POST("q100/taskReport")
    fun taskReport(@Field("uid") uid: Int, @Field("flag") flag: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/sendAndBuyDanmu")
    fun sendAndBuyDanmu(@Field("uid") uid: String, @Field("liverId") liverId: String, @Field("field") field: String, @Field("contents") contents: String): Observable<CommonParseModel<UsepropConfigModel>>

    @FormUrlEncoded
    @POST("q100/isSendWhisper")
    fun isSendWhisper(@Field("uid") uid: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/transfer")
    fun transfer(@Field("uid") uid: String): Observable<CommonParseModel<Any>>

    /**
     * watchCount and admireCount are Longs, so values past Int range still go out as full decimal
     * text; timeSpan stays a String.
     */
    @FormUrlEncoded
    @POST("q100/heartbeat")
    fun heartbeat(@Field("uid") uid: Int, @Field("watchCount") watchCount: Long, @Field("admireCount") admireCount: Long, @Field("timeSpan") timeSpan: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/zscallback")
    fun zscallback(@Field("uid") uid: Int): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/mycapital")
    fun mycapital(@Field("uid") uid: String): Observable<CommonParseModel<MyCapitalModel>>

    @FormUrlEncoded
    @POST("q100/wxShareTitle")
    fun wxShareTitle(@Field("posi") posi: String, @Field("auid") auid: String): Observable<CommonParseModel<ShareBean>>

    @FormUrlEncoded
    @POST("q100/randThreeAnchor")
    fun randThreeAnchor(@Field("uid") uid: String): Observable<CommonListResult<String>>

    @FormUrlEncoded
    @POST("q100/isFirstLive")
    fun isFirstLive(@Field("uid") uid: Int): Observable<CommonParseModel<FirstLiveBean>>

    /**
     * uid, ouid and posi are all Ints here, though posi is a String in switchState, getBanner,
     * getAllLiveRoom and wxShareTitle. Each is sent as decimal text.
     */
    @FormUrlEncoded
    @POST("q100/isPrivateMsgAndLinkMac")
    fun isPrivateMsgAndLinkMac(@Field("uid") uid: Int, @Field("ouid") ouid: Int, @Field("posi") posi: Int): Observable<CommonParseModel<Any>>

    /**
     * type and cpi are Ints here, unlike the String cpi of getAllLiveRoom and getRoomMember.
     * searchPKLiveAnchorList adds search_uid as a String.
     */
    @FormUrlEncoded
    @POST("q100/canPKLiveAnchorList")
    fun canPKLiveAnchorList(@Field("uid") uid: Int, @Field("type") type: Int, @Field("cpi") cpi: Int): Observable<CommonListResult<PKLiveAnchorBean>>

    @FormUrlEncoded
    @POST("q100/searchPKLiveAnchorList")
    fun searchPKLiveAnchorList(@Field("uid") uid: Int, @Field("search_uid") search_uid: String, @Field("type") type: Int, @Field("cpi") cpi: Int): Observable<CommonListResult<PKLiveAnchorBean>>

    /**
     * sendPKRequest and cancelPKRequest send the same uid and ruid keys and differ only in path.
     */
    @FormUrlEncoded
    @POST("q100/sendPKRequest")
    fun sendPKRequest(@Field("uid") uid: String, @Field("ruid") ruid: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/cancelPKRequest")
    fun cancelPKRequest(@Field("uid") uid: String, @Field("ruid") ruid: String): Observable<CommonParseModel<Any>>

    /**
     * Adds status and today_noreceive, both Ints, to the uid and ruid keys of sendPKRequest.
     */
    @FormUrlEncoded
    @POST("q100/receivePKRequest")
    fun receivePKRequest(@Field("uid") uid: String, @Field("ruid") ruid: String, @Field("status") status: Int, @Field("today_noreceive") today_noreceive: Int): Observable<CommonParseModel<Any>>

    /**
     * pk_type is an Int, and the reply is a CommonListResult<Any>, so list items are left untyped.
     */
    @FormUrlEncoded
    @POST("q100/mixpkstream")
    fun mixpkstream(@Field("command") command: String, @Field("selfUid") selfUid: String, @Field("peerUid") peerUid: String, @Field("pk_type") pk_type: Int): Observable<CommonListResult<Any>>

    @FormUrlEncoded
    @POST("q100/getPKProgress")
    fun getPKProgress(@Field("uid") uid: String, @Field("auid") auid: String): Observable<CommonParseModel<PkProcessNewBean>>

    @FormUrlEncoded
    @POST("q100/getPKsteamurl")
    fun getPKsteamurl(@Field("auid") auid: String): Observable<CommonParseModel<PKStreamBean>>

    @FormUrlEncoded
    @POST("q100/getPKStatus")
    fun getPKStatus(@Field("auid") auid: String, @Field("stage") stage: Int): Observable<CommonParseModel<PKStateBean>>

    @FormUrlEncoded
    @POST("q100/getPKBuyGrabTopUid")
    fun getPKBuyGrabTopUid(@Field("liverId") liverId: String): Observable<CommonParseModel<PKValueBean>>

    /**
     * is_abnormal and get_suid are Strings and go out exactly as the caller writes them.
     */
    @FormUrlEncoded
    @POST("q100/endPKRequest")
    fun endPKRequest(@Field("liverId") liverId: String, @Field("is_abnormal") is_abnormal: String, @Field("get_suid") get_suid: String): Observable<CommonParseModel<Any>>

    /**
     * linkMixStart takes (userId, liverId) and linkMixCancel takes (liverId, userId). The form
     * keys are the same, so a caller passing arguments by position must swap them between the two.
     */
    @FormUrlEncoded
    @POST("q100/linkMixStart")
    fun linkMixStart(@Field("userId") userId: String, @Field("liverId") liverId: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/linkMixCancel")
    fun linkMixCancel(@Field("liverId") liverId: String, @Field("userId") userId: String): Observable<CommonParseModel<Any>>

    /**
     * userlmlaunch keeps linkMixStart's (userId, liverId) order.
     */
    @FormUrlEncoded
    @POST("q100/userlmlaunch")
    fun userlmlaunch(@Field("userId") userId: String, @Field("liverId") liverId: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/getmixlminfo")
    fun getmixlminfo(@Field("liverID") liverID: String): Observable<CommonListResult<LinkMicInfoBean>>

    /**
     * Returns one PKLiveAnchorBean in CommonParseModel, the same bean the two PK anchor lists
     * return as list items.
     */
    @FormUrlEncoded
    @POST("q100/randCanPKLiveAnchor")
    fun randCanPKLiveAnchor(@Field("uid") uid: String): Observable<CommonParseModel<PKLiveAnchorBean>>

    /**
     * Both uid and auid are Ints here, as in getRoomChristmas, while the other calls with an auid
     * key send it as a String.
     */
    @FormUrlEncoded
    @POST("q100/agentEndlive")
    fun agentEndlive(@Field("uid") uid: Int, @Field("auid") auid: Int): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/getRoomChristmas")
    fun getRoomChristmas(@Field("auid") auid: Int): Observable<CommonParseModel<ChristmasBean>>

    @FormUrlEncoded
    @POST("q100/hanadaNotice")
    fun hanadaNotice(@Field("uid") uid: String): Observable<CommonParseModel<FlowerFieldNoticeBean>>

    /**
     * hanadaNotice and hanadaList each return one object in the envelope, while hanadaShopList and
     * seedList return lists.
     */
    @FormUrlEncoded
    @POST("q100/hanadaList")
    fun hanadaList(@Field("uid") uid: String): Observable<CommonParseModel<FlowerFieldListBean>>

    @FormUrlEncoded
    @POST("q100/hanadaShopList")
    fun hanadaShopList(@Field("uid") uid: String): Observable<CommonListResult<FlowerShopBean>>

    /**
     * coinBuySeed sends num and shop_id as Strings and returns BuyFlowerBean; hanadaUnlock and
     * hanadaPlant also carry a shop_id key.
     */
    @FormUrlEncoded
    @POST("q100/coinBuySeed")
    fun coinBuySeed(@Field("uid") uid: String, @Field("num") num: String, @Field("shop_id") shop_id: String): Observable<CommonParseModel<BuyFlowerBean>>

    @FormUrlEncoded
    @POST("q100/hanadaUnlock")
    fun hanadaUnlock(@Field("uid") uid: String, @Field("shop_id") shop_id: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/seedList")
    fun seedList(@Field("uid") uid: String): Observable<CommonListResult<SeedLisetBean>>

    @FormUrlEncoded
    @POST("q100/hanadaPlant")
    fun hanadaPlant(@Field("uid") uid: String, @Field("hanada_id") hanada_id: String, @Field("shop_id") shop_id: String): Observable<CommonParseModel<PlantBean>>

    /**
     * Sends hanadaPlant's hanada_id and shop_id keys plus plant_log_id; the reply is
     * GainFlowerBean.
     */
    @FormUrlEncoded
    @POST("q100/hanadaGain")
    fun hanadaGain(@Field("uid") uid: String, @Field("hanada_id") hanada_id: String, @Field("shop_id") shop_id: String, @Field("plant_log_id") plant_log_id: String): Observable<CommonParseModel<GainFlowerBean>>

    @POST("q100/getKeySpeech")
    fun getKeySpeech(): Observable<CommonListResult<String>>

    @FormUrlEncoded
    @POST("q100/giveGiftList")
    fun giveGiftList(@Field("uid") uid: String, @Field("type") type: String): Observable<CommonListResult<SendTop>>

    /**
     * The reply is a CommonListResult<Any>, not the CommonParseModel<Any> used by the other calls
     * whose payload is untyped.
     */
    @FormUrlEncoded
    @POST("q100/hanadaAdStatistic")
    fun hanadaAdStatistic(@Field("uid") uid: String, @Field("type") type: String): Observable<CommonListResult<Any>>

    /**
     * Sends type beside the room_uid, admin_uid and dell_uid keys that outTalk also uses.
     */
    @FormUrlEncoded
    @POST("q100/sendInviteTalk")
    fun sendInviteTalk(@Field("room_uid") room_uid: String, @Field("admin_uid") admin_uid: String, @Field("dell_uid") dell_uid: String, @Field("type") type: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/applyJyRoom")
    fun applyJyRoom(@Field("room_uid") room_uid: String, @Field("dell_uid") dell_uid: String): Observable<CommonParseModel<Any>>

    /**
     * Same room_uid and dell_uid keys as applyJyRoom, but the reply carries a RenewalBean instead
     * of an untyped payload.
     */
    @FormUrlEncoded
    @POST("q100/renewal")
    fun renewal(@Field("room_uid") room_uid: String, @Field("dell_uid") dell_uid: String): Observable<CommonParseModel<RenewalBean>>

    @FormUrlEncoded
    @POST("q100/receiveJyInviteTalk")
    fun receiveJyInviteTalk(@Field("room_uid") room_uid: String, @Field("talk_logid") talk_logid: String, @Field("status") status: Int): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/successJyPushLog")
    fun successJyPushLog(@Field("talk_logid") talk_logid: String, @Field("dell_uid") dell_uid: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/failJyPushLog")
    fun failJyPushLog(@Field("room_uid") room_uid: String, @Field("talk_logid") talk_logid: String, @Field("dell_uid") dell_uid: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/outJyRoom")
    fun outJyRoom(@Field("room_uid") room_uid: String, @Field("admin_uid") admin_uid: String, @Field("dell_uid") dell_uid: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/getRoomInfo")
    fun getRoomInfo(@Field("uid") uid: String, @Field("auid") auid: String): Observable<CommonParseModel<RoomInfoBean>>

    @FormUrlEncoded
    @POST("q100/getRoomUserInfo")
    fun getRoomUserInfo(@Field("uid") uid: String): Observable<CommonParseModel<RoomUserInfoBean>>

    @FormUrlEncoded
    @POST("q100/getAdminStatus")
    fun getAdminStatus(@Field("uid") uid: String): Observable<CommonParseModel<SelfCameraBean>>

    /**
     * cpi is an Int for both mail lists, while getAllLiveRoom and getRoomMember send cpi as a
     * String. Either way the body holds its decimal text.
     */
    @FormUrlEncoded
    @POST("q100/getInBoxMailList")
    fun getInBoxMailList(@Field("uid") uid: String, @Field("cpi") cpi: Int): Observable<CommonListResult<MailBoxItemBean>>

    @FormUrlEncoded
    @POST("q100/sendMailList")
    fun sendMailList(@Field("uid") uid: String, @Field("cpi") cpi: Int): Observable<CommonListResult<SendMailOverBean>>

    /**
     * The key is mailUid, an Int, while revceiveMail and deleteMail use mailId.
     */
    @FormUrlEncoded
    @POST("q100/getMailDetail")
    fun getMailDetail(@Field("mailUid") mailUid: Int): Observable<CommonParseModel<MailDetailBean>>

    @FormUrlEncoded
    @POST("q100/revceiveMail")
    fun revceiveMail(@Field("mailId") mailId: Int): Observable<CommonParseModel<Any>>

    /**
     * is_sender is an Int here and in deleteAllMail, which sends no mailId.
     */
    @FormUrlEncoded
    @POST("q100/deleteMail")
    fun deleteMail(@Field("mailId") mailId: Int, @Field("is_sender") is_sender: Int): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/deleteAllMail")
    fun deleteAllMail(@Field("is_sender") is_sender: Int): Observable<CommonParseModel<Any>>

    /**
     * searchUid is a String here, while sendMail's ruid is an Int.
     */
    @FormUrlEncoded
    @POST("q100/searchUserByUid")
    fun searchUserByUid(@Field("searchUid") searchUid: String): Observable<CommonParseModel<MailSearchUserBean>>

    @FormUrlEncoded
    @POST("q100/getMyCanSendMailProp")
    fun getMyCanSendMailProp(@Field("uid") uid: String): Observable<CommonListResult<MailPropMsgBean>>

    @FormUrlEncoded
    @POST("q100/sendMail")
    fun sendMail(@Field("ruid") ruid: Int, @Field("prop_msg") prop_msg: String): Observable<CommonParseModel<MailSendResultBean>>

    /**
     * haveNotReadMail and setStatus both parse into NoReadMailBean, so that bean serves two
     * different replies.
     */
    @FormUrlEncoded
    @POST("q100/haveNotReadMail")
    fun haveNotReadMail(@Field("uid") uid: Int): Observable<CommonParseModel<NoReadMailBean>>

    /**
     * page, bar, position and flag are all Ints. getLuckyUserList sends the same page and bar keys
     * without the other two.
     */
    @FormUrlEncoded
    @POST("q100/getGrabFlow")
    fun getGrabFlow(@Field("page") page: Int, @Field("bar") bar: Int, @Field("position") position: Int, @Field("flag") flag: Int): Observable<CommonListResult<MtGrabFlowBean>>

    @FormUrlEncoded
    @POST("q100/getLuckyUserList")
    fun getLuckyUserList(@Field("page") page: Int, @Field("bar") bar: Int): Observable<CommonListResult<MtLuckyUserBean>>

    @FormUrlEncoded
    @POST("q100/maotaiPageHeadInfo")
    fun maotaiPageHeadInfo(@Field("uid") uid: Int): Observable<CommonParseModel<MaotaiHeadBean>>

    @FormUrlEncoded
    @POST("q100/setStatus")
    fun setStatus(@Field("uid") uid: Int, @Field("status") status: Int): Observable<CommonParseModel<NoReadMailBean>>

    @FormUrlEncoded
    @POST("q100/getTaskCenter")
    fun getTaskCenter(@Field("uid") uid: Int): Observable<CommonParseModel<DailyTask>>

    /**
     * Returns FinishTaskBean, not the DailyTask that getTaskCenter and finishTask return.
     */
    @FormUrlEncoded
    @POST("q100/finishTaskCenter")
    fun finishTaskCenter(@Field("uid") uid: Int, @Field("flag") flag: String): Observable<CommonParseModel<FinishTaskBean>>

    @FormUrlEncoded
    @POST("q100/watchLiveTask")
    fun watchLiveTask(@Field("uid") uid: Int, @Field("auid") auid: String): Observable<CommonParseModel<DailyTask>>

    @FormUrlEncoded
    @POST("q100/needShowMagicBox")
    fun needShowMagicBox(@Field("uid") uid: Int): Observable<CommonParseModel<ShowMagicBoxBean>>
}
