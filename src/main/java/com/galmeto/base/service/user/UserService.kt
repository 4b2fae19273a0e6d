/*
 * Declares the user, profile, phone-binding, moment and media HTTP calls as Retrofit methods, each
 * a form-encoded POST to a path under q100/ that Retrofit resolves against the base URL of the
 * instance that creates this interface. Retrofit builds the implementation, turning each @Field
 * argument into one form field and parsing the reply into the declared type. Single-object replies
 * come wrapped in CommonParseModel, list replies in CommonListResult, and follow replies in
 * FollowResponse. Calls share no state here, and any order between them is left to the callers.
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
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Every method needs its HTTP annotation, and a path without a leading slash keeps the base URL's
 * own path segment in front of q100/.
 */
interface UserService {

    /**
     * No format check happens here; VerificationUtils.machPhoneNum is the shown test for an
     * 11-digit mainland number.
     */
    @FormUrlEncoded
    @POST("q100/sendSms")
    fun sendSms(@Field("cellphone") cellphone: String, @Field("type") type: String): Observable<CommonParseModel<SmsResult>>

    /**
     * Both ids are Int and go out as their decimal text, so the server sees the same form field it
     * would get from a String.
     */
    @FormUrlEncoded
    @POST("q100/userHomePage")
    fun userHomePage(@Field("auid") auid: Int, @Field("uid") uid: Int): Observable<CommonParseModel<UserHomePageModel>>

    /**
     * The reply is parsed straight into FollowResponse rather than into CommonParseModel, so its
     * success and error fields follow that class, not the shared wrapper.
     */
    @FormUrlEncoded
    @POST("q100/followUser")
    fun followUser(@Field("uid") uid: Int, @Field("type") type: String, @Field("fuid") fuid: String,
                   @Field("source") source: String): Observable<FollowResponse>

    /**
     * type is an Int here but a String in followUser; either way it reaches the server as text in
     * the form body.
     */
    @FormUrlEncoded
    @POST("q100/likeVideo")
    fun likeVideo(@Field("uid") uid: String, @Field("type") type: Int, @Field("vid") vid: String): Observable<CommonParseModel<MomontLike>>

    @FormUrlEncoded
    @POST("q100/shareVideo")
    fun shareVideo(@Field("uid") uid: String, @Field("vid") vid: String): Observable<CommonParseModel<VideoShare>>

    /**
     * A list reply, so the items arrive in CommonListResult instead of a single payload.
     */
    @FormUrlEncoded
    @POST("q100/topicList")
    fun topicList(@Field("uid") uid: String): Observable<CommonListResult<TopicBean>>

    /**
     * fromChat is the only nullable field; Retrofit leaves a null field out of the body entirely
     * instead of sending an empty value.
     */
    @FormUrlEncoded
    @POST("q100/reportUser")
    fun reportUser(@Field("uid") uid: Int, @Field("ruid") ruid: Int, @Field("reason") reason: String,
                   @Field("fromChat") fromChat: String?): Observable<CommonParseModel<Any>>

    /**
     * action is passed through as given, so the same call serves whatever actions the server
     * accepts for the blacklist.
     */
    @FormUrlEncoded
    @POST("q100/optionBlackList")
    fun optionBlackList(@Field("uid") uid: Int, @Field("buid") buid: Int, @Field("action") action: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/getUserInfo")
    fun getUserInfo(@Field("uid") uid: Int): Observable<CommonParseModel<UserInfo>>

    @FormUrlEncoded
    @POST("q100/getMyWallet")
    fun getMyWallet(@Field("uid") uid: String): Observable<CommonParseModel<MyWalletModel>>

    @FormUrlEncoded
    @POST("q100/getMultInfo")
    fun getMultInfo(@Field("uid") uid: Int): Observable<CommonParseModel<EditInfoBean>>

    /**
     * All seven fields are always sent, so an edit that changes one value must still pass the
     * current values of the others.
     */
    @FormUrlEncoded
    @POST("q100/updateUserInfo")
    fun updateUserInfo(@Field("uid") uid: Int, @Field("nickname") nickname: String, @Field("age") age: String,
                       @Field("sign") sign: String, @Field("sex") sex: String, @Field("constellation") constellation: String,
                       @Field("use_nickname_number") use_nickname_number: Int): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/getUserLevel")
    fun getUserLevel(@Field("uid") uid: String): Observable<CommonParseModel<UserLevelModel>>

    /**
     * Mixes String ids with an Int cpi; each is written as text, and the field order in the body
     * follows the parameter order.
     */
    @FormUrlEncoded
    @POST("q100/getFansRankList")
    fun getFansRankList(@Field("auid") auid: String, @Field("tag") tag: String, @Field("cpi") cpi: Int,
                        @Field("roomType") roomType: String, @Field("uid") uid: String): Observable<CommonListResult<GuardianModel>>

    @FormUrlEncoded
    @POST("q100/liveListStatistics")
    fun liveListStatistics(@Field("uid") uid: Int, @Field("type") type: String, @Field("posi") posi: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/postFeedBack")
    fun postFeedBack(@Field("uid") uid: Int, @Field("contact") contact: String, @Field("content") content: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/uidBindWeiXin")
    fun uidBindWeiXin(@Field("uid") uid: Int, @Field("access_token") access_token: String,
                      @Field("openid") openid: String): Observable<CommonParseModel<Any>>

    @POST("q100/getShareMaoInformation")
    fun getShareMaoInformation(): Observable<CommonParseModel<ShareMaoBean>>

    /**
     * seq is a Long, so values beyond the Int range are sent in full as decimal text.
     */
    @FormUrlEncoded
    @POST("q100/getBlacklist")
    fun getBlacklist(@Field("uid") uid: Int, @Field("inx") inx: Int, @Field("seq") seq: Long): Observable<CommonParseModel<BlackListModel>>

    /**
     * type is an Int here, while the changePhone calls below take it as a String.
     */
    @FormUrlEncoded
    @POST("q100/bindMobilePhone")
    fun bindMobilePhone(@Field("uid") uid: Int, @Field("cellphone") cellphone: String, @Field("code") code: String,
                        @Field("smsid") smsid: String, @Field("type") type: Int): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/changePhoneCheck")
    fun changePhoneCheck(@Field("uid") uid: String, @Field("code") code: String, @Field("cellphone") cellphone: String,
                         @Field("smsid") smsid: String, @Field("type") type: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/changePhoneBind")
    fun changePhoneBind(@Field("uid") uid: String, @Field("code") code: String, @Field("cellphone") cellphone: String,
                        @Field("smsid") smsid: String, @Field("type") type: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/getRmCity")
    fun getRmCity(@Field("uid") uid: String): Observable<CommonParseModel<SelectCityBean>>

    /**
     * GpsTracker sends isDefault 1 with the geocoded province (or the city when the province is
     * missing) and the city.
     */
    @FormUrlEncoded
    @POST("q100/setAddress")
    fun setAddress(@Field("uid") uid: String, @Field("province") province: String, @Field("city") city: String,
                   @Field("isDefault") isDefault: Int): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/getAchievement")
    fun getAchievement(@Field("uid") uid: String): Observable<CommonParseModel<AchievementModel>>

    @FormUrlEncoded
    @POST("q100/getWearMedals")
    fun getWearMedals(@Field("uid") uid: String, @Field("field") field: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/achievementSwitchFans")
    fun achievementSwitchFans(@Field("uid") uid: String, @Field("status") status: Int): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/wearEffect")
    fun wearEffect(@Field("uid") uid: String, @Field("effect_id") effect_id: Int): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/wearVipEffect")
    fun wearVipEffect(@Field("uid") uid: String, @Field("effect_id") effect_id: Int): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/familyAnchorList")
    fun familyAnchorList(@Field("uid") uid: Int): Observable<CommonListResult<FamilyBean>>

    @FormUrlEncoded
    @POST("q100/getOrganizeUserType")
    fun getOrganizeUserType(@Field("uid") uid: Int): Observable<CommonParseModel<OrganizeUserTypeBean>>

    @FormUrlEncoded
    @POST("q100/getMomentThreeBefore")
    fun getMomentThreeBefore(@Field("uid") uid: String): Observable<CommonParseModel<LastMomentBean>>

    /**
     * The live the anchor is running now; q100/enterlive is the room entry of LiveService.
     */
    @FormUrlEncoded
    @POST("q100/anchorLive")
    fun enterlive(@Field("auid") auid: Int): Observable<CommonParseModel<LiveModel>>

    /**
     * Every field is required; an absent topic or address has to be passed as some String, since
     * none is nullable.
     */
    @FormUrlEncoded
    @POST("q100/pubMoment")
    fun pubMoment(@Field("uid") uid: String, @Field("content") content: String, @Field("topic_id") topic_id: String,
                  @Field("topic_name") topic_name: String, @Field("address") address: String,
                  @Field("mine_type") mine_type: Int, @Field("is_top") is_top: Int): Observable<CommonParseModel<Any>>

    /**
     * Sends a fixed set of four fields, with app first, unlike pubMoment's seven.
     */
    @FormUrlEncoded
    @POST("q100/publishMomentNew")
    fun publishMomentNew(@Field("app") app: String, @Field("uid") uid: String, @Field("content") content: String,
                         @Field("mine_type") mine_type: Int): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/confirmRechargeSms")
    fun confirmRechargeSms(@Field("uid") uid: String, @Field("code") code: String, @Field("smsid") smsid: String,
                           @Field("type") type: Int): Observable<CommonParseModel<Any>>

    /**
     * ouid is a String while uid is an Int; both end up as text in the body.
     */
    @FormUrlEncoded
    @POST("q100/getUinfo")
    fun getUinfo(@Field("ouid") ouid: String, @Field("uid") uid: Int): Observable<CommonParseModel<UinfoModelWrap>>

    /**
     * Has no parameters, so it is a plain POST with no form annotation.
     */
    @POST("q100/getTSData")
    fun getTSData(): Observable<CommonParseModel<HttpTsBean>>

    /**
     * page is sent as given; this method does not fix its starting number.
     */
    @FormUrlEncoded
    @POST("q100/listUserPhotoVideo")
    fun listUserPhotoVideo(@Field("uid") uid: Int, @Field("touid") touid: Int, @Field("type") type: String,
                           @Field("page") page: Int): Observable<CommonListResult<PhotoOrVideoBeen>>

    /**
     * ids and deleIds are each a single form field, so several ids must be packed into one string
     * by the caller.
     */
    @FormUrlEncoded
    @POST("q100/delUserVideoPhoto")
    fun delUserVideoPhoto(@Field("uid") uid: Int, @Field("ids") ids: String, @Field("deleIds") deleIds: String,
                          @Field("type") type: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/enterVideo")
    fun enterVideo(@Field("uid") uid: String, @Field("vuid") vuid: String, @Field("vid") vid: String): Observable<CommonParseModel<EnterVideo>>

    @FormUrlEncoded
    @POST("q100/reportVideo")
    fun reportVideo(@Field("uid") uid: Int, @Field("ruid") ruid: String, @Field("reason") reason: String,
                    @Field("type") type: String, @Field("vid") vid: String): Observable<CommonParseModel<Any>>

    @POST("q100/middleButtonConfig")
    fun middleButtonConfig(): Observable<CommonParseModel<MiddleButtonConfigBean>>

    @FormUrlEncoded
    @POST("q100/signinLog")
    fun signinLog(@Field("uid") uid: Int): Observable<CommonParseModel<SignList>>

    @FormUrlEncoded
    @POST("q100/fineQualityAnchor")
    fun fineQualityAnchor(@Field("uid") uid: Int): Observable<CommonParseModel<LiveModel>>

    /**
     * password travels as an Int in the form body, in the same shape as closeAdolescent.
     */
    @FormUrlEncoded
    @POST("q100/startAdolescent")
    fun startAdolescent(@Field("uid") uid: Int, @Field("password") password: Int): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/closeAdolescent")
    fun closeAdolescent(@Field("uid") uid: Int, @Field("password") password: Int): Observable<CommonParseModel<Any>>

    /**
     * The read counterpart of setAddress, keyed only by uid.
     */
    @FormUrlEncoded
    @POST("q100/getAddress")
    fun getAddress(@Field("uid") uid: String): Observable<CommonParseModel<AddressBean>>
}
