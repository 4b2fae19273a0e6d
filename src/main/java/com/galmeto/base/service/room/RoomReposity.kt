/*
 * Turns room-related backend endpoints into RxJava Observables. Every method passes its
 * parameters, in declared order, to the apiService method of the same name. It then applies one
 * response filter, wraps that expression in a SimpleDataSource block and returns what fetch()
 * produces. The class declares no fields of its own, so its calls share no state here and none has
 * to run before another. Four Sanguo methods apply no filter, so their service methods must
 * already return the exact Observable type declared.
 */
package com.galmeto.base.service.room

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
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
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode
import com.galmeto.base.ext.onlyFilterHttpCode

import io.reactivex.Observable

/**
 * Every method wraps one apiService call in SimpleDataSource and ends with fetch(). The filter applied
 * inside decides what type is emitted. filterHttpCode emits the bare bean and listFilterHttpCode a
 * bare List. onlyFilterHttpCode keeps the CommonParseModel envelope, and listOnlyFilterHttpCode
 * keeps the CommonListResult envelope. Changing a method's filter changes what its callers
 * receive, so the filter and the declared return type must change together.
 */
class RoomReposity : BaseReposity<RoomService>() {

    /**
     * All three parameters are Strings, so swapping liverId and viewerId compiles silently.
     * getSmallPlayUrl and getLinkPushUrl below have the same shape and return type and differ only
     * in the service method and the third argument (muid, suid or cross), so switching between
     * them means changing that argument too.
     */
    fun getBigPlayUrl(
        liverId: String,
        viewerId: String,
        muid: String
    ): Observable<PushUrlModel> =
        SimpleDataSource {
            // filterHttpCode is what makes this emit a plain PushUrlModel. Replacing it with
            // onlyFilterHttpCode would require Observable<CommonParseModel<PushUrlModel>> as the
            // return type.
            apiService.getBigPlayUrl(liverId, viewerId, muid).filterHttpCode()
        }.fetch()

    /**
     * Same three-String signature as getBigPlayUrl, with suid in the third position instead of
     * muid.
     */
    fun getSmallPlayUrl(liverId: String, viewerId: String, suid: String): Observable<PushUrlModel> =
        SimpleDataSource {
            apiService.getSmallPlayUrl(liverId, viewerId, suid).filterHttpCode()
        }.fetch()

    /**
     * The third argument is named cross, but the result type is still PushUrlModel, the same as
     * the two play-URL methods above.
     */
    fun getLinkPushUrl(liverId: String, viewerId: String, cross: String): Observable<PushUrlModel> =
        SimpleDataSource {
            apiService.getLinkPushUrl(liverId, viewerId, cross).filterHttpCode()
        }.fetch()

    /**
     * Unlike the three URL calls above, this one and getJyPlayUrl take only the liver id and emit
     * a List, so a single call can yield several entries.
     */
    fun getActivityPlayUrl(liverId: String): Observable<List<ActivityPlayUrlBean>> =
        SimpleDataSource {
            apiService.getActivityPlayUrl(liverId).listFilterHttpCode()
        }.fetch()

    /**
     * Same single-argument shape as getActivityPlayUrl but with FriendPlayUrlBean elements, so the
     * two results are not interchangeable.
     */
    fun getJyPlayUrl(liverId: String): Observable<List<FriendPlayUrlBean>> =
        SimpleDataSource {
            apiService.getJyPlayUrl(liverId).listFilterHttpCode()
        }.fetch()


    //轮播配置
    fun lunboConfig(uid: String): Observable<LunboBean> =
        SimpleDataSource {
            // Emits one LunboBean, not a list, even though the config may describe several
            // rotating items.
            apiService.lunboConfig(uid).filterHttpCode()
        }.fetch()

    /**
     * The payload is typed Any, so subscribers get no usable fields and can only react to emission
     * or termination. outJyRoom further down takes the same three Strings but keeps the
     * CommonParseModel envelope.
     */
    fun outTalk(room_uid: String, admin_uid: String, dell_uid: String): Observable<Any> =
        SimpleDataSource {
            apiService.outTalk(room_uid, admin_uid, dell_uid).filterHttpCode()
        }.fetch()

    fun actPhoneMsg(auid: String, type: String): Observable<Any> =
        SimpleDataSource {
            // Takes two Strings (auid and type), the same shape as actPhoneMsgFriend,
            // changeCameraStatus and changePhoneStatus, so picking the wrong one of these still
            // compiles.
            apiService.actPhoneMsg(auid, type).filterHttpCode()
        }.fetch()

    //rtc推拉流成功日志记录
    fun successPushLog(talk_logid: String, dell_uid: String): Observable<Any> =
        SimpleDataSource {
            // The success log takes no room_uid, but failPushLog does. A caller that switches
            // between them must add or drop that first argument.
            apiService.successPushLog(talk_logid, dell_uid).filterHttpCode()
        }.fetch()

    //rtc推拉流失败日志记录
    fun failPushLog(room_uid: String, talk_logid: String, dell_uid: String): Observable<Any> =
        SimpleDataSource {
            // Argument order is room_uid, talk_logid, dell_uid. All are Strings, so a misordered
            // call is not caught by the compiler.
            apiService.failPushLog(room_uid, talk_logid, dell_uid).filterHttpCode()
        }.fetch()

    /**
     * changePhone and changeMicroPhone share the signature (auid, uid, type). Only the method name
     * decides which endpoint is reached.
     */
    fun changePhone(auid: String, uid: String, type: String): Observable<Any> =
        SimpleDataSource {
            apiService.changePhone(auid, uid, type).filterHttpCode()
        }.fetch()

    fun changeMicroPhone(auid: String, uid: String, type: String): Observable<Any> =
        SimpleDataSource {
            apiService.changeMicroPhone(auid, uid, type).filterHttpCode()
        }.fetch()

    //好友主播切换信令
    fun actPhoneMsgFriend(auid: String, type: String): Observable<Any> =
        SimpleDataSource {
            // Shares the (auid, type) signature with actPhoneMsg. This one reaches the separate
            // service method actPhoneMsgFriend.
            apiService.actPhoneMsgFriend(auid, type).filterHttpCode()
        }.fetch()

    //切换摄像头
    fun changeCameraStatus(auid: String, type: String): Observable<Any> =
        SimpleDataSource {
            apiService.changeCameraStatus(auid, type).filterHttpCode()
        }.fetch()

    //切换手动切换摄像头
    fun changeCameraActive(auid: String, target_uid: String, type: String): Observable<Any> =
        SimpleDataSource {
            // Adds target_uid between auid and type, so unlike changeCameraStatus it names a
            // second user.
            apiService.changeCameraActive(auid, target_uid, type).filterHttpCode()
        }.fetch()

    //未完成通道状态
    fun talkList(auid: String): Observable<AllTaskBean> =
        SimpleDataSource {
            // Emits a single AllTaskBean, so any list of pending items comes inside that bean
            // rather than as a List.
            apiService.talkList(auid).filterHttpCode()
        }.fetch()

    //切换通道状态（主播用户共用）
    fun changePhoneStatus(auid: String, type: String): Observable<Any> =
        SimpleDataSource {
            apiService.changePhoneStatus(auid, type).filterHttpCode()
        }.fetch()

    fun applyTalk(room_uid: String, dell_uid: String): Observable<Any> =
        SimpleDataSource {
            // applyTalk and applyJyRoom (further down) take the same (room_uid, dell_uid) pair.
            // This one emits Any, while applyJyRoom keeps the CommonParseModel envelope.
            apiService.applyTalk(room_uid, dell_uid).filterHttpCode()
        }.fetch()

    /**
     * 退出通话
     */
    fun quitTalk(auid: String, uid: String): Observable<Any> =
        SimpleDataSource {
            // Parameters are auid then uid. Both are Strings, so reversing them compiles.
            apiService.quitTalk(auid, uid).filterHttpCode()
        }.fetch()

    /**
     * 主播端拒绝或者接受
     */
    fun changeTalkList(auid: String, index: String, handle_uid: String): Observable<Any> =
        SimpleDataSource {
            // index is passed as a String, not an Int, so numeric positions must be converted by
            // the caller.
            apiService.changeTalkList(auid, index, handle_uid).filterHttpCode()
        }.fetch()

    /**
     * status is an Int here. receiveJyInviteTalk takes the same three values with a different
     * first parameter name (room_uid) and keeps the envelope.
     */
    fun receiveInviteTalk(liverId: String, talk_logid: String, status: Int): Observable<Any> =
        SimpleDataSource {
            apiService.receiveInviteTalk(liverId, talk_logid, status).filterHttpCode()
        }.fetch()

    //埋点
    fun enterexception(userId: String, liverId: String, roomId: String): Observable<Any> =
        SimpleDataSource {
            // Result typed Any. Subscribers get only completion or error, with no payload fields.
            apiService.enterexception(userId, liverId, roomId).filterHttpCode()
        }.fetch()

    /**
     * Four String parameters in the order posi, v, cpi, uid. Numeric-looking values such as a page
     * index must be passed as text, for example cpi = "2".
     */
    fun getAllLiveRoom(
        posi: String,
        v: String,
        cpi: String,
        uid: String
    ): Observable<List<LiveModel>> =
        SimpleDataSource {
            apiService.getAllLiveRoom(posi, v, cpi, uid).listFilterHttpCode()
        }.fetch()

    /**
     * orderNum is the only Int. uid and rid stay Strings.
     */
    fun getOutroom(uid: String, rid: String, orderNum: Int): Observable<Any> =
        SimpleDataSource {
            apiService.getOutroom(uid, rid, orderNum).filterHttpCode()
        }.fetch()

    fun mypushurl(uid: String): Observable<PushUrlModel> =
        SimpleDataSource {
            // Same PushUrlModel result as the play-URL methods at the top of the class, but keyed
            // only by uid.
            apiService.mypushurl(uid).filterHttpCode()
        }.fetch()

    /**
     * Eleven String parameters in a fixed order. Longitude and latitude are also Strings, so
     * callers format them before passing. Because every type matches, named arguments are the only
     * guard against a shifted position.
     */
    fun startlive(
        uid: String,
        username: String,
        avatar: String,
        secret: String,
        title: String,
        cover: String,
        chatRoomId: String,
        avRoomId: String,
        longitude: String,
        latitude: String,
        address: String
    ): Observable<StartLiveModel> =
        SimpleDataSource {
            // Arguments reach the service in exactly the declared order. Reordering the parameter
            // list here without reordering this call would silently send values to the wrong
            // fields.
            apiService.startlive(
                uid,
                username,
                avatar,
                secret,
                title,
                cover,
                chatRoomId,
                avRoomId,
                longitude,
                latitude,
                address
            ).filterHttpCode()
        }.fetch()

    /**
     * timespan is a String. A duration such as 600 must be passed as "600".
     */
    fun setnospeaking(
        uid: String,
        delluid: String,
        crid: String,
        type: String,
        timespan: String
    ): Observable<Any> =
        SimpleDataSource {
            apiService.setnospeaking(
                uid,
                delluid,
                crid,
                type,
                timespan
            ).filterHttpCode()
        }.fetch()

    /**
     * Its six-String signature is identical to isInBlackList below. This method emits Any through
     * filterHttpCode, while isInBlackList keeps a CommonListResult, so the two cannot replace each
     * other.
     */
    fun getGroupManage(
        uid: String,
        adminUid: String,
        command: String,
        type: String,
        dellUid: String,
        cpi: String
    ): Observable<Any> =
        SimpleDataSource {
            apiService.getGroupManage(uid, adminUid, command, type, dellUid, cpi).filterHttpCode()
        }.fetch()

    /**
     * The CommonParseModel envelope is kept even though its payload is Any, so callers can inspect
     * the envelope rather than only seeing success or error.
     */
    fun inviteOpenStarCard(uid: String, inviteUid: String, roomId: String): Observable<CommonParseModel<Any>> =
        SimpleDataSource {
            apiService.inviteOpenStarCard(uid, inviteUid, roomId).onlyFilterHttpCode()
        }.fetch()

    /**
     * ingore is an Int and uid a String. The spelling matches the service method and must stay as
     * it is to compile.
     */
    fun todayIngoreInvite(
        uid: String,
        ingore: Int
    ): Observable<Any> =
        SimpleDataSource {
            apiService.todayIngoreInvite(uid, ingore).filterHttpCode()
        }.fetch()

    /**
     * type is an Int here, whereas most room calls take type as a String.
     */
    fun setInviteStarCard(uid: String, logId: String, type: Int): Observable<Any> =
        SimpleDataSource {
            apiService.setInviteStarCard(uid, logId, type).filterHttpCode()
        }.fetch()

    fun setnologin(delluid: String, uid: String): Observable<Any> =
        SimpleDataSource {
            apiService.setnologin(delluid, uid).filterHttpCode()
        }.fetch()

    /**
     * Emits an InviteModel, so unlike most action calls here the result carries typed data.
     */
    fun inviteOrganize(uid: String, invited_uid: String): Observable<InviteModel> =
        SimpleDataSource {
            apiService.inviteOrganize(uid, invited_uid).filterHttpCode()
        }.fetch()

    fun mycoinremain(uid: String): Observable<CoinBean> =
        SimpleDataSource {
            apiService.mycoinremain(uid).filterHttpCode()
        }.fetch()

    /**
     * filterHttpCode yields a String for this call, so subscribers receive raw text rather than a
     * bean.
     */
    fun destroyGroup(uid: String): Observable<String> =
        SimpleDataSource {
            apiService.destroyGroup(uid).filterHttpCode()
        }.fetch()

    fun isRecharge(uid: String): Observable<IsRechargeModel> =
        SimpleDataSource {
            apiService.isRecharge(uid).filterHttpCode()
        }.fetch()

    /**
     * Same parameters as getGroupManage. listOnlyFilterHttpCode keeps the CommonListResult
     * envelope around an untyped list.
     */
    fun isInBlackList(
        uid: String,
        adminUid: String,
        command: String,
        type: String,
        dellUid: String,
        cpi: String
    ): Observable<CommonListResult<Any>> =
        SimpleDataSource {
            apiService.isInBlackList(uid, adminUid, command, type, dellUid, cpi).listOnlyFilterHttpCode()
        }.fetch()

    /**
     * Emits a bare List<String>. The inline comment marks it as the announcement call.
     */
    fun getAnnounce(uid: String): Observable<List<String>> =//公告

        SimpleDataSource {
            apiService.getAnnounce(uid).listFilterHttpCode()
        }.fetch()

    /**
     * The result is a list of strings rather than a boolean, so any yes/no decision has to be
     * taken from the list contents.
     */
    fun isSendWhisperToHost(uid: String, auid: String): Observable<List<String>> =

        SimpleDataSource {
            apiService.isSendWhisperToHost(uid, auid).listFilterHttpCode()
        }.fetch()

    //查询主播守护状态

    fun getGuardState(liverID: String): Observable<GuardWeek> =
        SimpleDataSource {
            // One GuardWeek bean per liver id.
            apiService.getGuardState(liverID).filterHttpCode()
        }.fetch()

//切换开关

    fun switchState(posi: String, uid: Int): Observable<Switch> =
        SimpleDataSource {
            // posi is a String but uid is an Int, unlike most methods in this class, where uid is
            // a String.
            apiService.switchState(posi, uid).filterHttpCode()
        }.fetch()

    //获取默认礼物id
    fun grabPattern(uid: Int): Observable<GiftTypeBean> =
        SimpleDataSource {
            apiService.grabPattern(uid).filterHttpCode()
        }.fetch()

    //通用微信支付
    fun isOpenGeneral(): Observable<OpenGeneralBean> =
        SimpleDataSource {
            // Takes no parameters, so the result depends only on the service side.
            apiService.isOpenGeneral().filterHttpCode()
        }.fetch()

    //限制邀请弹窗游戏等级限制
    fun getLimitGameLv(uid: Int): Observable<LimitGameLvModel> =
        SimpleDataSource {
            apiService.getLimitGameLv(uid).filterHttpCode()
        }.fetch()

    //查询语音状态
    fun refreshState(uid: String): Observable<CommonParseModel<RoomState>> =
        SimpleDataSource {
            // Keeps the envelope around RoomState, so callers reach the state through
            // CommonParseModel rather than getting it directly.
            apiService.refreshState(uid).onlyFilterHttpCode()
        }.fetch()

    /**
     * Element type LiveModel matches getAllLiveRoom, but this emits a CommonListResult while
     * getAllLiveRoom emits a bare List, so shared handling code must unwrap differently.
     */
    fun getFamilyliver(uid: String): Observable<CommonListResult<LiveModel>> =
        SimpleDataSource {
            apiService.getFamilyliver(uid).listOnlyFilterHttpCode()
        }.fetch()

    /**
     * getHotRank, getDailyShell and getDailyCoin all take a liver id and keep the CommonParseModel
     * envelope, each with its own payload type.
     */
    fun getHotRank(liverId: String): Observable<CommonParseModel<HotrankModel>> =
        SimpleDataSource {
            apiService.getHotRank(liverId).onlyFilterHttpCode()
        }.fetch()

    fun getDailyShell(liverId: String): Observable<CommonParseModel<ShellBean>> =
        SimpleDataSource {
            apiService.getDailyShell(liverId).onlyFilterHttpCode()
        }.fetch()

    fun getDailyCoin(liverId: String): Observable<CommonParseModel<CoinProcessBean>> =
        SimpleDataSource {
            apiService.getDailyCoin(liverId).onlyFilterHttpCode()
        }.fetch()

    /**
     * is_list is a String flag, not a Boolean, so callers pass its text form.
     */
    fun getRoomMember(
        rid: String,
        cpi: String,
        auid: String,
        is_list: String
    ): Observable<CommonListResult<MamberModel>> =
        SimpleDataSource {
            apiService.getRoomMember(rid, cpi, auid, is_list).listOnlyFilterHttpCode()
        }.fetch()

    /**
     * uid is an Int while posi and auth are Strings. The result is a bare List<BannerModel>.
     */
    fun getBanner(
        uid: Int,
        posi: String,
        auth: String
    ): Observable<List<BannerModel>> =
        SimpleDataSource {
            apiService.getBanner(uid, posi, auth).listFilterHttpCode()
        }.fetch()

    fun sharecallback(
        uid: String,
        sharer: String
    ): Observable<ShareModel> =
        SimpleDataSource {
            // Emits ShareModel. wxShareTitle further down emits ShareBean instead, so the two
            // share results are different types.
            apiService.sharecallback(uid, sharer).filterHttpCode()
        }.fetch()

    //获取三国开始时间
    fun getSanguoTime(): Observable<CommonListResult<String>> =
        SimpleDataSource {
            // The Sanguo start times come as a CommonListResult of Strings, keeping the list
            // envelope.
            apiService.getSanguoTime().listOnlyFilterHttpCode()
        }.fetch()

    //投注
    fun betSanguoMoney(
        uid: String,
        camp: String,
        amount: String,
        ischipin: String
    ): Observable<BetBean> =
        SimpleDataSource {
            // No filter is applied, so apiService.betSanguoMoney must itself return
            // Observable<BetBean>. All four arguments are Strings, including amount.
            apiService.betSanguoMoney(uid, camp, amount, ischipin)
        }.fetch()

    //查询结果
    fun getSanguoResult(uid: String): Observable<ResultBean> =
        SimpleDataSource {
            // Like betSanguoMoney, the service result is returned as is, without a filter.
            apiService.getSanguoResult(uid)
        }.fetch()

    //领取奖励
    fun getSanguoReword(uid: String): Observable<RewordBean> =
        SimpleDataSource {
            // Unfiltered as well. RewordBean is the declared payload.
            apiService.getSanguoReword(uid)
        }.fetch()

    //最近胜利三国
    fun getSanguoRecord(): Observable<RecordBean> =
        SimpleDataSource {
            // Unfiltered and parameterless. startSanguoGame below goes back to using
            // onlyFilterHttpCode.
            apiService.getSanguoRecord()
        }.fetch()

    //三国空闲状态
    fun startSanguoGame(uid: String): Observable<CommonParseModel<SanguoBean>> =
        SimpleDataSource {
            // Unlike the four calls above, this one applies onlyFilterHttpCode and keeps the
            // envelope around SanguoBean.
            apiService.startSanguoGame(uid).onlyFilterHttpCode()
        }.fetch()


    /**
     * Two trailing defaults mean liverEndLive(7, "120", "3600") sends admireCount "0" and v "v1".
     * Callers passing v must also pass admireCount, or use named arguments.
     */
    fun liverEndLive(
        uid: Int,
        watchCount: String,
        timeSpan: String,
        admireCount: String = "0",
        v: String = "v1"
    ): Observable<EndLiveModel> =
        SimpleDataSource {
            // The default values are forwarded like any other argument, so the service always
            // receives all five.
            apiService.liverEndLive(uid, watchCount, timeSpan, admireCount, v).filterHttpCode()
        }.fetch()

    /**
     * is_send is a String flag.
     */
    fun whisperStatistics(
        uid: Int,
        is_send: String
    ): Observable<Any> =
        SimpleDataSource {
            apiService.whisperStatistics(uid, is_send).filterHttpCode()
        }.fetch()

    /**
     * Emits the same UsepropConfigModel type as sendAndBuyDanmu.
     */
    fun getallprice(uid: Int): Observable<UsepropConfigModel> =
        SimpleDataSource {
            apiService.getallprice(uid).filterHttpCode()
        }.fetch()

    //可转账的主播列表
    fun chooseTransfer(): Observable<List<TransBean>> =
        SimpleDataSource {
            // Parameterless call that emits a bare List<TransBean>.
            apiService.chooseTransfer().listFilterHttpCode()
        }.fetch()


    /**
     * Nine parameters mixing giftNub as a String and num as an Int. The envelope payload is the
     * nested type GiftAnimationModel.DataBean, not GiftAnimationModel itself.
     */
    fun sendAndBuyGift(
        uid: Int,
        receiveId: String,
        giftId: String,
        giftNub: String,
        sp: String,
        num: Int,
        send_auids: String,
        room_uid: String,
        camp: String
    ): Observable<CommonParseModel<GiftAnimationModel.DataBean>> =
        SimpleDataSource {
            // Forwarded in declared order. Swapping the String parameters receiveId, giftId and
            // giftNub compiles without error.
            apiService.sendAndBuyGift(
                uid,
                receiveId,
                giftId,
                giftNub,
                sp,
                num,
                send_auids,
                room_uid,
                camp
            ).onlyFilterHttpCode()
        }.fetch()

    //神秘礼物
    fun sendMysteriousGift(
        uid: Int,
        receiveId: String,
        giftId: String,
        giftNum: Int,
        send_auids: String,
        room_uid: String
    ): Observable<CommonParseModel<MysteriousAndFreeGiftModel>> =
        SimpleDataSource {
            // giftNum is an Int here, whereas sendAndBuyGift carries its gift count as the String
            // giftNub.
            apiService.sendMysteriousGift(
                uid,
                receiveId,
                giftId,
                giftNum,
                send_auids,
                room_uid
            ).onlyFilterHttpCode()
        }.fetch()

    //送免费礼物
    fun sendFreeGift(
        uid: Int,
        receiveId: String,
        order_num: Int
    ): Observable<CommonParseModel<MysteriousAndFreeGiftModel>> =
        SimpleDataSource {
            // Shares the MysteriousAndFreeGiftModel envelope type with sendMysteriousGift, so both
            // results can go through the same handler.
            apiService.sendFreeGift(
                uid,
                receiveId,
                order_num
            ).onlyFilterHttpCode()
        }.fetch()

    /**
     * getDailySilverTask, finishTask, getTaskCenter and watchLiveTask all emit DailyTask.
     */
    fun getDailySilverTask(uid: Int): Observable<DailyTask> =
        SimpleDataSource {
            apiService.getDailySilverTask(uid).filterHttpCode()
        }.fetch()

    fun finishTask(uid: Int, flag: String): Observable<DailyTask> =
        SimpleDataSource {
            // flag is passed as a String. The completed-task result comes back as a DailyTask, not
            // a FinishTaskBean.
            apiService.finishTask(uid, flag).filterHttpCode()
        }.fetch()

    //直播间任务专用
    fun taskReport(
        uid: Int,
        flag: String
    ): Observable<Any> =
        SimpleDataSource {
            // Same (Int, String) parameters as finishTask but emits Any, so callers receive no
            // task data back.
            apiService.taskReport(uid, flag).filterHttpCode()
        }.fetch()

    fun sendAndBuyDanmu(
        uid: String,
        liverId: String,
        field: String,
        contents: String
    ): Observable<UsepropConfigModel> =
        SimpleDataSource {
            // Emits a UsepropConfigModel rather than Any, so the send result carries config data.
            apiService.sendAndBuyDanmu(uid, liverId, field, contents).filterHttpCode()
        }.fetch()

    fun isSendWhisper(
        uid: String
    ): Observable<Any> =
        SimpleDataSource {
            // Result typed Any, used only for success or error.
            apiService.isSendWhisper(uid).filterHttpCode()
        }.fetch()

    fun transfer(
        uid: String
    ): Observable<Any> =
        SimpleDataSource {
            apiService.transfer(uid).filterHttpCode()
        }.fetch()

    /**
     * watchCount and admireCount are Longs here, while liverEndLive takes the same counts as
     * Strings. For example, 120L goes here and "120" goes there.
     */
    fun heartbeat(
       uid: Int,
       watchCount: Long,
       admireCount: Long,
       timeSpan: String
  ): Observable<Any> =
        SimpleDataSource {
            // timeSpan stays a String even though the two counts before it are Longs.
            apiService.heartbeat(uid, watchCount,admireCount ,timeSpan).filterHttpCode()
        }.fetch()

    fun zscallback(
        uid: Int
   ): Observable<Any> =
        SimpleDataSource {
            // Single Int parameter with an untyped result.
            apiService.zscallback(uid).filterHttpCode()
        }.fetch()

    fun mycapital(uid: String): Observable<MyCapitalModel> =
        SimpleDataSource {
            apiService.mycapital(uid).filterHttpCode()
        }.fetch()

    //获取分享内容
    fun wxShareTitle( posi:String,auid: String): Observable<ShareBean> =
        SimpleDataSource {
            // Argument order is posi then auid, both Strings.
            apiService.wxShareTitle(posi,auid).filterHttpCode()
        }.fetch()

    //随机面板会话, 返回三个主播Uid
    fun randThreeAnchor( uid:String): Observable<List<String>> =
        SimpleDataSource {
            // Nothing here checks the list length, so callers that index into it should handle
            // fewer entries than expected.
            apiService.randThreeAnchor(uid).listFilterHttpCode()
        }.fetch()

    //是否首次开播
    fun isFirstLive( uid:Int): Observable<FirstLiveBean> =
        SimpleDataSource {
            // uid is an Int. The answer comes back as a FirstLiveBean rather than a Boolean.
            apiService.isFirstLive(uid).filterHttpCode()
        }.fetch()

    //私信和连麦需要返回
    fun  isPrivateMsgAndLinkMac( uid:Int,ouid:Int,posi:Int): Observable<CommonParseModel<Any>> =
        SimpleDataSource {
            // All three parameters are Ints, so a misordered uid and ouid compiles. The envelope
            // is kept around an Any payload.
            apiService.isPrivateMsgAndLinkMac(uid,ouid,posi).onlyFilterHttpCode()
        }.fetch()

    //获取可pk的主播列表
    fun  canPKLiveAnchorList( uid:Int,type:Int,cpi:Int): Observable<CommonListResult<PKLiveAnchorBean>> =
        SimpleDataSource {
            // Paged by the Int cpi, with results wrapped in CommonListResult.
            // searchPKLiveAnchorList adds search_uid but keeps the same element type.
            apiService.canPKLiveAnchorList(uid,type,cpi).listOnlyFilterHttpCode()
        }.fetch()

    //获取搜索可pk的主播
    fun  searchPKLiveAnchorList( uid:Int,search_uid:String,type:Int,cpi:Int): Observable<CommonListResult<PKLiveAnchorBean>> =
        SimpleDataSource {
            apiService.searchPKLiveAnchorList(uid,search_uid,type,cpi).listOnlyFilterHttpCode()
        }.fetch()

    //主播房邀请
     fun  sendPKRequest( uid:String,ruid:String): Observable<Any> =
        SimpleDataSource {
            // sendPKRequest and cancelPKRequest share the (uid, ruid) signature, and only the
            // method name tells them apart.
            apiService.sendPKRequest(uid,ruid).filterHttpCode()
        }.fetch()

    //主播房取消
     fun  cancelPKRequest( uid:String,ruid:String): Observable<Any> =
        SimpleDataSource {
            apiService.cancelPKRequest(uid,ruid).filterHttpCode()
        }.fetch()

    //被邀请人播控
    fun receivePKRequest(uid: String, ruid: String,status: Int, today_noreceive: Int): Observable<Any> =
        SimpleDataSource {
            // status and today_noreceive are both Ints in adjacent positions, so swapping them is
            // not caught by the compiler.
            apiService.receivePKRequest(uid,ruid,status,today_noreceive).filterHttpCode()
        }.fetch()

    //开始PK
    fun mixpkstream(command:String,selfUid:String,peerUid:String,pk_type:Int): Observable<List<Any>> =
        SimpleDataSource {
            // Emits List<Any>, so elements must be cast by callers.
            apiService.mixpkstream(command,selfUid,peerUid,pk_type).listFilterHttpCode()
        }.fetch()

    //PK进度
    fun getPKProgress(uid:String,auid:String): Observable<PkProcessNewBean> =
        SimpleDataSource {
            apiService.getPKProgress(uid,auid).filterHttpCode()
        }.fetch()

    //获取PK推流地址
    fun getPKsteamurl(auid:String): Observable<PKStreamBean> =
        SimpleDataSource {
            apiService.getPKsteamurl(auid).filterHttpCode()
        }.fetch()

    //获取PK状态
    fun getPKStatus(auid:String,stage:Int): Observable<PKStateBean> =
        SimpleDataSource {
            // stage is an Int sent together with the anchor id.
            apiService.getPKStatus(auid,stage).filterHttpCode()
        }.fetch()

    //第一名赚取价值亲密
    fun getPKBuyGrabTopUid(liverId:String): Observable<PKValueBean> =
        SimpleDataSource {
            apiService.getPKBuyGrabTopUid(liverId).filterHttpCode()
        }.fetch()

    /**
     * PK结束
     */
    fun endPKRequest( liverId:String,is_abnormal:String,get_suid:String): Observable<Any> =
        SimpleDataSource {
            // is_abnormal is a String flag, not a Boolean.
            apiService.endPKRequest(liverId,is_abnormal,get_suid).filterHttpCode()
        }.fetch()


    //  申请和自己连麦
    fun  linkMixStart(userId: String,liverId: String) : Observable<Any> =
               SimpleDataSource {
        // Order is userId then liverId. linkMixCancel below reverses this to liverId then userId,
        // and since both are Strings a copied call compiles with the ids swapped.
        apiService.linkMixStart(userId,liverId).filterHttpCode()
        }.fetch()

    //连麦取消或断开
    fun linkMixCancel(liverId: String,userId: String):Observable<Any> =
             SimpleDataSource {
            // liverId comes first here, the opposite of linkMixStart and userlmlaunch.
            apiService.linkMixCancel(liverId,userId).filterHttpCode()
            }.fetch()

    //普通连麦（观众端）
    fun userlmlaunch(userId: String,liverId: String):Observable<Any> =
            SimpleDataSource {
                // Same (userId, liverId) order as linkMixStart.
                apiService.userlmlaunch(userId,liverId).filterHttpCode()
            }.fetch()

    //获取裂变连麦列表（主播、观众共用）
    fun getmixlminfo(liverID: String):Observable<List<LinkMicInfoBean>> =
        SimpleDataSource{
            // Bare list result for a single liver id.
            apiService.getmixlminfo(liverID).listFilterHttpCode()
        }.fetch()

    //随机获取一个可pk的主播
    fun  randCanPKLiveAnchor( uid:String): Observable<PKLiveAnchorBean> =
        SimpleDataSource {
            // Emits one PKLiveAnchorBean, unlike the two list methods above.
            apiService.randCanPKLiveAnchor(uid).filterHttpCode()
        }.fetch()

    //关闭直播
    fun agentEndlive( uid:Int,auid:Int): Observable<Any> =
        SimpleDataSource {
            // Both ids are Ints.
            apiService.agentEndlive(uid,auid).filterHttpCode()
        }.fetch()

    //获取圣诞任务
    fun getRoomChristmas( auid:Int): Observable<ChristmasBean> =
        SimpleDataSource {
            apiService.getRoomChristmas(auid).filterHttpCode()
        }.fetch()

    //获取花田公告
    fun hanadaNotice( uid:String): Observable<FlowerFieldNoticeBean> =
        SimpleDataSource {
            // hanadaNotice and hanadaList take one uid and emit different single beans.
            apiService.hanadaNotice(uid).filterHttpCode()
        }.fetch()

    //获取花田种子列表
    fun hanadaList( uid:String): Observable<FlowerFieldListBean> =
        SimpleDataSource {
            apiService.hanadaList(uid).filterHttpCode()
        }.fetch()

    //获取花田商店列表
    fun hanadaShopList( uid:String): Observable<List<FlowerShopBean>> =
        SimpleDataSource {
            // Returns a bare List of shop items, not a wrapped result.
            apiService.hanadaShopList(uid).listFilterHttpCode()
        }.fetch()

    //金币购买种子
    fun coinBuySeed( uid:String,num:String,shop_id:String): Observable<BuyFlowerBean> =
        SimpleDataSource {
            // num and shop_id are Strings. A quantity of 3 must be passed as "3".
            apiService.coinBuySeed(uid,num,shop_id).filterHttpCode()
        }.fetch()

    //解锁谷种
    fun hanadaUnlock( uid:String,shop_id:String): Observable<Any> =
        SimpleDataSource {
            // Result typed Any.
            apiService.hanadaUnlock(uid,shop_id).filterHttpCode()
        }.fetch()

    //已购买的种子列表
    fun seedList( uid:String): Observable<List<SeedLisetBean>> =
        SimpleDataSource {
            // Bare list of seeds for the user.
            apiService.seedList(uid).listFilterHttpCode()
        }.fetch()

    //开始种植
    fun hanadaPlant( uid:String,hanada_id:String,shop_id:String): Observable<PlantBean> =
        SimpleDataSource {
            // Needs hanada_id and shop_id. hanadaGain additionally needs plant_log_id, so the
            // plant result must supply that id before a gain can be requested.
            apiService.hanadaPlant(uid,hanada_id,shop_id).filterHttpCode()
        }.fetch()

    //收获花朵
    fun hanadaGain( uid:String,hanada_id:String,shop_id:String,plant_log_id:String): Observable<GainFlowerBean> =
        SimpleDataSource {
            // Four Strings in the order uid, hanada_id, shop_id, plant_log_id.
            apiService.hanadaGain(uid,hanada_id,shop_id,plant_log_id).filterHttpCode()
        }.fetch()

    //关键词提示
    fun getKeySpeech(): Observable<List<String>> =
        SimpleDataSource {
            // No parameters. Emits a bare List<String>.
            apiService.getKeySpeech().listFilterHttpCode()
        }.fetch()

    //祝福列表
    fun giveGiftList( uid:String,type:String): Observable<CommonListResult<SendTop>> =
        SimpleDataSource {
            // giveGiftList and hanadaAdStatistic share the (uid, type) signature but differ in
            // element type.
            apiService.giveGiftList(uid,type).listOnlyFilterHttpCode()
        }.fetch()

    //祝福统计
    fun hanadaAdStatistic( uid:String,type:String): Observable<CommonListResult<Any>> =
        SimpleDataSource {
            apiService.hanadaAdStatistic(uid,type).listOnlyFilterHttpCode()
        }.fetch()

    //邀请交友连麦
    fun sendInviteTalk( room_uid:String,admin_uid:String,dell_uid:String,type:String): Observable<CommonParseModel<Any>> =
        SimpleDataSource {
            // This method and the Jy calls below it all keep the CommonParseModel envelope, unlike
            // their counterparts earlier in the class, which emit Any.
            apiService.sendInviteTalk(room_uid,admin_uid,dell_uid,type).onlyFilterHttpCode()
        }.fetch()

    //通话过期未续费邀请
    fun applyJyRoom( room_uid:String,dell_uid:String): Observable<CommonParseModel<Any>> =
        SimpleDataSource {
            // Same parameters as applyTalk, but with the envelope kept.
            apiService.applyJyRoom(room_uid,dell_uid).onlyFilterHttpCode()
        }.fetch()

    //邀请续费
    fun renewal( room_uid:String,dell_uid:String): Observable<CommonParseModel<RenewalBean>> =
        SimpleDataSource {
            // The only call in this group with a typed payload, RenewalBean.
            apiService.renewal(room_uid,dell_uid).onlyFilterHttpCode()
        }.fetch()

    //主播端拒绝或者接受
    fun receiveJyInviteTalk( room_uid:String,talk_logid:String,status:Int): Observable<CommonParseModel<Any>> =
        SimpleDataSource {
            // Parameters match receiveInviteTalk except that the first is named room_uid.
            apiService.receiveJyInviteTalk(room_uid,talk_logid,status).onlyFilterHttpCode()
        }.fetch()

    //rtc推拉流成功日志记录
    fun successJyPushLog( talk_logid:String,dell_uid:String): Observable<CommonParseModel<Any>> =
        SimpleDataSource {
            // Mirrors successPushLog with the envelope kept.
            apiService.successJyPushLog(talk_logid,dell_uid).onlyFilterHttpCode()
        }.fetch()

    //rtc推拉流失败日志记录
    fun failJyPushLog( room_uid:String,talk_logid:String,dell_uid:String): Observable<CommonParseModel<Any>> =
        SimpleDataSource {
            // Mirrors failPushLog, including the leading room_uid.
            apiService.failJyPushLog(room_uid,talk_logid,dell_uid).onlyFilterHttpCode()
        }.fetch()

    //退出通话
    fun outJyRoom( room_uid:String,admin_uid:String,dell_uid:String): Observable<CommonParseModel<Any>> =
        SimpleDataSource {
            // Mirrors outTalk's three Strings.
            apiService.outJyRoom(room_uid,admin_uid,dell_uid).onlyFilterHttpCode()
        }.fetch()

    //获取直播间基本信息
    fun getRoomInfo( uid:String,auid:String): Observable<RoomInfoBean> =
        SimpleDataSource {
            // Takes both uid and auid. getRoomUserInfo below takes only uid.
            apiService.getRoomInfo(uid,auid).filterHttpCode()
        }.fetch()

    //获取当前房间主播的主播状态
    fun getRoomUserInfo( uid:String): Observable<RoomUserInfoBean> =
        SimpleDataSource {
            apiService.getRoomUserInfo(uid).filterHttpCode()
        }.fetch()

    //查询摄像头状态
    fun getAdminStatus( uid:String): Observable<SelfCameraBean> =
        SimpleDataSource {
            // Emits SelfCameraBean for a uid.
            apiService.getAdminStatus(uid).filterHttpCode()
        }.fetch()

    //获取收件箱列表
    fun getInBoxMailList( uid:String,cpi:Int): Observable<List<MailBoxItemBean>> =
        SimpleDataSource {
            // getInBoxMailList and sendMailList both page with the Int cpi but emit different
            // element types.
            apiService.getInBoxMailList(uid,cpi).listFilterHttpCode()
        }.fetch()

    //获取发件箱列表
    fun sendMailList( uid:String,cpi:Int): Observable<List<SendMailOverBean>> =
        SimpleDataSource {
            apiService.sendMailList(uid,cpi).listFilterHttpCode()
        }.fetch()

    //取得信件的信息
    fun getMailDetail( mailUid:Int): Observable<MailDetailBean> =
        SimpleDataSource {
            // mailUid is an Int here, while the search and list calls use String uids.
            apiService.getMailDetail(mailUid).filterHttpCode()
        }.fetch()

    /**
     * The spelling matches the service method and must be kept.
     */
    fun revceiveMail( mailId:Int): Observable<Any> =
        SimpleDataSource {
            apiService.revceiveMail(mailId).filterHttpCode()
        }.fetch()

    //删除邮件
    fun deleteMail( mailId:Int,is_sender:Int): Observable<Any> =
        SimpleDataSource {
            // is_sender is an Int flag. deleteAllMail takes only that flag.
            apiService.deleteMail(mailId,is_sender).filterHttpCode()
        }.fetch()

    //删除全部信件
    fun deleteAllMail( is_sender:Int): Observable<Any> =
        SimpleDataSource {
            apiService.deleteAllMail(is_sender).filterHttpCode()
        }.fetch()

    //发信时搜索用户
    fun searchUserByUid( searchUid:String): Observable<MailSearchUserBean> =
        SimpleDataSource {
            // searchUid is a String and the result is a single bean.
            apiService.searchUserByUid(searchUid).filterHttpCode()
        }.fetch()

    //获取可以发送的道具
    fun getMyCanSendMailProp( uid:String): Observable<List<MailPropMsgBean>> =
        SimpleDataSource {
            // Bare list of props that can be sent.
            apiService.getMyCanSendMailProp(uid).listFilterHttpCode()
        }.fetch()

    //发送邮件
    fun sendMail( ruid:Int,prop_msg:String): Observable<MailSendResultBean> =
        SimpleDataSource {
            // ruid is an Int and prop_msg a String.
            apiService.sendMail(ruid,prop_msg).filterHttpCode()
        }.fetch()

    //红点
    fun haveNotReadMail( uid:Int): Observable<NoReadMailBean> =
        SimpleDataSource {
            // haveNotReadMail and setStatus both emit NoReadMailBean, so one handler can serve
            // both.
            apiService.haveNotReadMail(uid).filterHttpCode()
        }.fetch()

    //大厅公告
    fun getGrabFlow( page:Int,bar:Int,position:Int,flag:Int): Observable<List<MtGrabFlowBean>> =
        SimpleDataSource {
            // Four Int parameters (page, bar, position, flag). Any positional swap compiles
            // silently.
            apiService.getGrabFlow(page,bar,position,flag).listFilterHttpCode()
        }.fetch()

    //获取中奖列表
    fun getLuckyUserList( page:Int,bar:Int): Observable<List<MtLuckyUserBean>> =
        SimpleDataSource {
            // Paged by page and bar as Ints.
            apiService.getLuckyUserList(page,bar).listFilterHttpCode()
        }.fetch()

    //茅台抢头部数据
    fun maotaiPageHeadInfo( uid:Int): Observable<MaotaiHeadBean> =
        SimpleDataSource {
            // Single bean for the header data.
            apiService.maotaiPageHeadInfo(uid).filterHttpCode()
        }.fetch()

    //状态改为已读
    fun setStatus( uid:Int,status:Int): Observable<NoReadMailBean> =
        SimpleDataSource {
            // status is an Int.
            apiService.setStatus(uid,status).filterHttpCode()
        }.fetch()

    //获取每日任务
    fun getTaskCenter( uid:Int): Observable<DailyTask> =
        SimpleDataSource {
            // Emits DailyTask, the same type as getDailySilverTask.
            apiService.getTaskCenter(uid).filterHttpCode()
        }.fetch()

    //完成任务
    fun finishTaskCenter( uid:Int,flag:String): Observable<FinishTaskBean> =
        SimpleDataSource {
            // Emits FinishTaskBean, unlike finishTask, which emits DailyTask for the same (uid,
            // flag) input.
            apiService.finishTaskCenter(uid,flag).filterHttpCode()
        }.fetch()

    //看播任务
    fun watchLiveTask( uid:Int,auid:String): Observable<DailyTask> =
        SimpleDataSource {
            // auid is a String while uid is an Int.
            apiService.watchLiveTask(uid,auid).filterHttpCode()
        }.fetch()

    /**
     * Single Int parameter. The answer is a ShowMagicBoxBean rather than a Boolean.
     */
    fun  needShowMagicBox( uid:Int): Observable<ShowMagicBoxBean> =
        SimpleDataSource {
            apiService.needShowMagicBox(uid).filterHttpCode()
        }.fetch()


}
