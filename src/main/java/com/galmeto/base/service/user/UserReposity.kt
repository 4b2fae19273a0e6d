/*
 * Wraps each user-related UserService call in a SimpleDataSource and hands back the RxJava
 * Observable that its fetch() returns. Every method builds its request on apiService, which comes
 * from BaseReposity typed to UserService, and passes the raw reply through one of four filter
 * extensions. The return type shows which one is used: filterHttpCode and listFilterHttpCode give
 * the bare payload or list, while onlyFilterHttpCode and listOnlyFilterHttpCode leave the envelope
 * (FollowResponse, CommonParseModel, CommonListResult) for the caller to read. The class declares
 * no fields, and only getOrganizeUserType writes to shared state, the GuildInfoManager.
 */
package com.galmeto.base.service.user

import com.galmeto.base.bean.AchievementModel
import com.galmeto.base.bean.AddressBean
import com.galmeto.base.bean.BlackListModel
import com.galmeto.base.bean.EditInfoBean
import com.galmeto.base.bean.EnterVideo
import com.galmeto.base.bean.FamilyBean
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.GuardianModel
import com.galmeto.base.bean.HttpTsBean
import com.galmeto.base.bean.LastMomentBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.MiddleButtonConfigBean
import com.galmeto.base.bean.MomontLike
import com.galmeto.base.bean.MyWalletModel
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.bean.PhotoOrVideoBeen
import com.galmeto.base.bean.SelectCityBean
import com.galmeto.base.bean.ShareMaoBean
import com.galmeto.base.bean.SignList
import com.galmeto.base.bean.SmsResult
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.UserLevelModel
import com.galmeto.base.bean.VideoShare
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode
import com.galmeto.base.ext.onlyFilterHttpCode
import com.galmeto.base.helper.GuildInfoManager
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/**
 * Every method follows one pattern: arguments go to the same-named UserService method unchanged
 * and in the same order. To add a call, pick the filter by what the caller needs, either the
 * unwrapped payload or the envelope with its extra fields.
 */
class UserReposity : BaseReposity<UserService>() {

    /**
     * The reply is unwrapped to SmsResult, so callers see the payload only and not the status
     * fields of the envelope.
     */
    fun sendSms(cellphone: String, type: String): Observable<SmsResult> =
        SimpleDataSource { apiService.sendSms(cellphone, type).filterHttpCode() }.fetch()

    /**
     * Both ids are Ints here, while several other calls take ids as Strings. Each method mirrors
     * its UserService signature, so callers convert as needed.
     */
    fun userHomePage(auid: Int, uid: Int): Observable<UserHomePageModel> =
        SimpleDataSource { apiService.userHomePage(auid, uid).filterHttpCode() }.fetch()

    /**
     * type is "follow" or "cancel" for user fuid. The reply is the envelope itself: callers read
     * isData (the follow took effect) and isYaMedals.
     */
    fun followUser(uid: Int, type: String, fuid: String, source: String): Observable<FollowResponse> =
        SimpleDataSource { apiService.followUser(uid, type, fuid, source).onlyFilterHttpCode() }.fetch()

    /** type 1 likes the video, 2 takes the like back. */
    fun likeVideo(uid: String, type: Int, vid: String): Observable<MomontLike> =
        SimpleDataSource { apiService.likeVideo(uid, type, vid).filterHttpCode() }.fetch()

    /**
     * Like likeVideo, ids are Strings, and the unwrapped VideoShare is the only result.
     */
    fun shareVideo(uid: String, vid: String): Observable<VideoShare> =
        SimpleDataSource { apiService.shareVideo(uid, vid).filterHttpCode() }.fetch()

    /**
     * listFilterHttpCode returns the plain list, so no paging data reaches the caller, unlike
     * getFansRankList.
     */
    fun topicList(uid: String): Observable<List<TopicBean>> =
        SimpleDataSource { apiService.topicList(uid).listFilterHttpCode() }.fetch()

    /** fromChat is sent only for reports made from a chat ("true"). */
    fun reportUser(uid: Int, ruid: Int, reason: String, fromChat: String? = null): Observable<Any> =
        SimpleDataSource { apiService.reportUser(uid, ruid, reason, fromChat).filterHttpCode() }.fetch()

    /** action is "add" or "cancel" for user buid. */
    fun optionBlackList(uid: Int, buid: Int, action: String): Observable<Any> =
        SimpleDataSource { apiService.optionBlackList(uid, buid, action).filterHttpCode() }.fetch()

    /**
     * uid is an Int here but a String in getMyWallet just below. The types follow the service
     * methods, not one shared rule.
     */
    fun getUserInfo(uid: Int): Observable<UserInfo> =
        SimpleDataSource { apiService.getUserInfo(uid).filterHttpCode() }.fetch()

    fun getMyWallet(uid: String): Observable<MyWalletModel> =
        SimpleDataSource { apiService.getMyWallet(uid).filterHttpCode() }.fetch()

    /**
     * The reply is unwrapped to EditInfoBean.
     */
    fun getMultInfo(uid: Int): Observable<EditInfoBean> =
        SimpleDataSource { apiService.getMultInfo(uid).filterHttpCode() }.fetch()

    /**
     * Seven fields are sent in one request. Several are adjacent Strings, so a swapped argument
     * would still compile.
     */
    fun updateUserInfo(uid: Int, nickname: String, age: String, sign: String, sex: String, constellation: String,
                       use_nickname_number: Int): Observable<Any> =
        SimpleDataSource {
            // The order here must match UserService.updateUserInfo exactly. When adding a field,
            // change both lists together.
            apiService.updateUserInfo(uid, nickname, age, sign, sex, constellation, use_nickname_number).filterHttpCode()
        }.fetch()

    /**
     * The uid is passed as a String and the reply is unwrapped to UserLevelModel.
     */
    fun getUserLevel(uid: String): Observable<UserLevelModel> =
        SimpleDataSource { apiService.getUserLevel(uid).filterHttpCode() }.fetch()

    /** The fans ranking of auid; the envelope is kept for paging. */
    fun getFansRankList(auid: String, tag: String, cpi: Int, roomType: String, uid: String): Observable<CommonListResult<GuardianModel>> =
        SimpleDataSource { apiService.getFansRankList(auid, tag, cpi, roomType, uid).listOnlyFilterHttpCode() }.fetch()

    /** Click statistics: type is the screen, posi the entry clicked. */
    fun liveListStatistics(uid: Int, type: String, posi: String): Observable<Any> =
        SimpleDataSource { apiService.liveListStatistics(uid, type, posi).filterHttpCode() }.fetch()

    /**
     * contact and content are passed as given. No check is made here for empty text.
     */
    fun postFeedBack(uid: Int, contact: String, content: String): Observable<Any> =
        SimpleDataSource { apiService.postFeedBack(uid, contact, content).filterHttpCode() }.fetch()

    /**
     * access_token and openid are forwarded unchanged with the Int uid.
     */
    fun uidBindWeiXin(uid: Int, access_token: String, openid: String): Observable<Any> =
        SimpleDataSource { apiService.uidBindWeiXin(uid, access_token, openid).filterHttpCode() }.fetch()

    /**
     * Takes no arguments, so the reply does not depend on the current user.
     */
    fun getShareMaoInformation(): Observable<ShareMaoBean> =
        SimpleDataSource { apiService.getShareMaoInformation().filterHttpCode() }.fetch()

    /**
     * inx and seq are passed straight through. seq is the only Long parameter in this class.
     */
    fun getBlacklist(uid: Int, inx: Int, seq: Long): Observable<BlackListModel> =
        SimpleDataSource { apiService.getBlacklist(uid, inx, seq).filterHttpCode() }.fetch()

    /**
     * Sends code and smsid together with the number. type is an Int here, but a String in the two
     * change-phone calls.
     */
    fun bindMobilePhone(uid: Int, cellphone: String, code: String, smsid: String, type: Int): Observable<Any> =
        SimpleDataSource { apiService.bindMobilePhone(uid, cellphone, code, smsid, type).filterHttpCode() }.fetch()

    /**
     * Takes the same five arguments, in the same order, as changePhoneBind. Only the service
     * method differs.
     */
    fun changePhoneCheck(uid: String, code: String, cellphone: String, smsid: String, type: String): Observable<Any> =
        SimpleDataSource { apiService.changePhoneCheck(uid, code, cellphone, smsid, type).filterHttpCode() }.fetch()

    /**
     * Mirrors changePhoneCheck argument for argument.
     */
    fun changePhoneBind(uid: String, code: String, cellphone: String, smsid: String, type: String): Observable<Any> =
        SimpleDataSource { apiService.changePhoneBind(uid, code, cellphone, smsid, type).filterHttpCode() }.fetch()

    /**
     * The reply is unwrapped to SelectCityBean for the given String uid.
     */
    fun getRmCity(uid: String): Observable<SelectCityBean> =
        SimpleDataSource { apiService.getRmCity(uid).filterHttpCode() }.fetch()

    /** The envelope is kept: its message is shown to the user. */
    fun setAddress(uid: String, province: String, city: String, isDefault: Int): Observable<CommonParseModel<Any>> =
        SimpleDataSource { apiService.setAddress(uid, province, city, isDefault).onlyFilterHttpCode() }.fetch()

    /**
     * The reply is unwrapped to AchievementModel. Wearing a medal goes through getWearMedals
     * instead.
     */
    fun getAchievement(uid: String): Observable<AchievementModel> =
        SimpleDataSource { apiService.getAchievement(uid).filterHttpCode() }.fetch()

    /** field is the medal to wear, or "unweare" to take the worn one off. */
    fun getWearMedals(uid: String, field: String): Observable<Any> =
        SimpleDataSource { apiService.getWearMedals(uid, field).filterHttpCode() }.fetch()

    /**
     * status is forwarded as an Int with no range check here.
     */
    fun achievementSwitchFans(uid: String, status: Int): Observable<Any> =
        SimpleDataSource { apiService.achievementSwitchFans(uid, status).filterHttpCode() }.fetch()

    /** effect_id 0 takes the worn effect off. */
    fun wearEffect(uid: String, effect_id: Int): Observable<Any> =
        SimpleDataSource { apiService.wearEffect(uid, effect_id).filterHttpCode() }.fetch()

    /**
     * Same shape as wearEffect, but it calls the separate wearVipEffect service method.
     */
    fun wearVipEffect(uid: String, effect_id: Int): Observable<Any> =
        SimpleDataSource { apiService.wearVipEffect(uid, effect_id).filterHttpCode() }.fetch()

    /**
     * The list is unwrapped, so callers get List<FamilyBean> with no envelope fields.
     */
    fun familyAnchorList(uid: Int): Observable<List<FamilyBean>> =
        SimpleDataSource { apiService.familyAnchorList(uid).listFilterHttpCode() }.fetch()

    /**
     * The user's guild role. Every answer also goes to GuildInfoManager, so screens that only
     * refresh it need not handle the result.
     */
    fun getOrganizeUserType(uid: Int): Observable<OrganizeUserTypeBean> =
        SimpleDataSource {
            // doOnNext runs after filterHttpCode lets a reply through and before downstream
            // subscribers get it. The manager is therefore updated first, and an error from the
            // filter skips the update.
            apiService.getOrganizeUserType(uid).filterHttpCode()
                .doOnNext { GuildInfoManager.updateOrganizeUserType(it) }
        }.fetch()

    /**
     * The reply is unwrapped to LastMomentBean for the String uid.
     */
    fun getMomentThreeBefore(uid: String): Observable<LastMomentBean> =
        SimpleDataSource { apiService.getMomentThreeBefore(uid).filterHttpCode() }.fetch()

    /** The live anchor auid is running now. */
    fun enterlive(auid: Int): Observable<LiveModel> =
        SimpleDataSource { apiService.enterlive(auid).filterHttpCode() }.fetch()

    /**
     * Sends seven fields, including topic_id and topic_name as Strings and two Int flags. Keep the
     * order matched to UserService.pubMoment.
     */
    fun pubMoment(uid: String, content: String, topic_id: String, topic_name: String, address: String,
                  mine_type: Int, is_top: Int): Observable<Any> =
        SimpleDataSource {
            // Adjacent String parameters here can be swapped without a compile error.
            apiService.pubMoment(uid, content, topic_id, topic_name, address, mine_type, is_top).filterHttpCode()
        }.fetch()

    /**
     * A shorter publishing call: it adds app but drops topic, address and is_top.
     */
    fun publishMomentNew(app: String, uid: String, content: String, mine_type: Int): Observable<Any> =
        SimpleDataSource { apiService.publishMomentNew(app, uid, content, mine_type).filterHttpCode() }.fetch()

    /**
     * type is an Int, as in bindMobilePhone.
     */
    fun confirmRechargeSms(uid: String, code: String, smsid: String, type: Int): Observable<Any> =
        SimpleDataSource { apiService.confirmRechargeSms(uid, code, smsid, type).filterHttpCode() }.fetch()

    /** Info of user ouid as seen by uid. */
    fun getUinfo(ouid: String, uid: Int): Observable<UinfoModelWrap> =
        SimpleDataSource { apiService.getUinfo(ouid, uid).filterHttpCode() }.fetch()

    /**
     * Takes no arguments. The reply is unwrapped to HttpTsBean.
     */
    fun getTSData(): Observable<HttpTsBean> =
        SimpleDataSource { apiService.getTSData().filterHttpCode() }.fetch()

    /** Viewer uid's page (from 1) of user touid's album items of type "photo" or "video". */
    fun listUserPhotoVideo(uid: Int, touid: Int, type: String, page: Int): Observable<List<PhotoOrVideoBeen>> =
        SimpleDataSource { apiService.listUserPhotoVideo(uid, touid, type, page).listFilterHttpCode() }.fetch()

    /** ids and deleIds are comma-joined ids; type is the album type. */
    fun delUserVideoPhoto(uid: Int, ids: String, deleIds: String, type: String): Observable<Any> =
        SimpleDataSource { apiService.delUserVideoPhoto(uid, ids, deleIds, type).filterHttpCode() }.fetch()

    /** Viewer uid opens video vid of user vuid. */
    fun enterVideo(uid: String, vuid: String, vid: String): Observable<EnterVideo> =
        SimpleDataSource { apiService.enterVideo(uid, vuid, vid).filterHttpCode() }.fetch()

    /**
     * ruid is a String here, while reportUser takes it as an Int.
     */
    fun reportVideo(uid: Int, ruid: String, reason: String, type: String, vid: String): Observable<Any> =
        SimpleDataSource { apiService.reportVideo(uid, ruid, reason, type, vid).filterHttpCode() }.fetch()

    /**
     * Takes no arguments and returns the unwrapped MiddleButtonConfigBean.
     */
    fun middleButtonConfig(): Observable<MiddleButtonConfigBean> =
        SimpleDataSource { apiService.middleButtonConfig().filterHttpCode() }.fetch()

    /**
     * The reply is unwrapped to SignList for the Int uid.
     */
    fun signinLog(uid: Int): Observable<SignList> =
        SimpleDataSource { apiService.signinLog(uid).filterHttpCode() }.fetch()

    /**
     * Returns a LiveModel, the same type as enterlive.
     */
    fun fineQualityAnchor(uid: Int): Observable<LiveModel> =
        SimpleDataSource { apiService.fineQualityAnchor(uid).filterHttpCode() }.fetch()

    /**
     * password travels as an Int, so a leading zero typed by the user is not kept in the value
     * sent.
     */
    fun startAdolescent(uid: Int, password: Int): Observable<Any> =
        SimpleDataSource { apiService.startAdolescent(uid, password).filterHttpCode() }.fetch()

    /**
     * Same signature as startAdolescent. Only the service method differs.
     */
    fun closeAdolescent(uid: Int, password: Int): Observable<Any> =
        SimpleDataSource { apiService.closeAdolescent(uid, password).filterHttpCode() }.fetch()

    /**
     * Pairs with setAddress. That call keeps the envelope for its message, while this one unwraps
     * to AddressBean.
     */
    fun getAddress(uid: String): Observable<AddressBean> =
        SimpleDataSource { apiService.getAddress(uid).filterHttpCode() }.fetch()
}
