/*
 * Declares the Retrofit endpoints for app configuration, payments, the coin box, statistics and
 * account switching. Each method builds one request when its Observable is subscribed to. Every
 * path except getHostConfig's is relative to the Retrofit base URL under q100/, and most calls
 * send their arguments as form-encoded POST fields. A single reply comes back in the
 * CommonParseModel envelope and a list in CommonListResult, and the envelope's code must be read
 * before the data.
 */
package com.galmeto.base.service.config

import com.galmeto.base.bean.AccountSwitchBean
import com.galmeto.base.bean.ActiveModel
import com.galmeto.base.bean.ActiveTabModel
import com.galmeto.base.bean.AliPayActivity
import com.galmeto.base.bean.AliPayResultBean
import com.galmeto.base.bean.BootImg
import com.galmeto.base.bean.ConfigBean
import com.galmeto.base.bean.HostConfig
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.JYShareBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.MaoTaiBagInformation
import com.galmeto.base.bean.MaoTaiGuideBean
import com.galmeto.base.bean.NewWxUserGetGiftBean
import com.galmeto.base.bean.RechargeBean
import com.galmeto.base.bean.RechargeListBean
import com.galmeto.base.bean.RemoteRes
import com.galmeto.base.bean.ResourcesModel
import com.galmeto.base.bean.SelfCameraBean
import com.galmeto.base.bean.SignBean
import com.galmeto.base.bean.SubmitorderBean
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.UnlockGoldAnchorBean
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.bean.UserGiftBagBean
import com.galmeto.base.bean.WealthBoxBean
import com.galmeto.base.bean.WeiPayResultBean
import com.galmeto.base.bean.WxPayBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.config.FirstChangeConfig
import com.galmeto.base.bean.config.FirstChargeNewConfig
import com.galmeto.base.bean.config.ShowAdConf
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface ConfigService {

    @POST("q100/getBootImg")
    fun getBootImg(): Observable<CommonParseModel<BootImg>>

    /**
     * The single app field selects the ad config, which is parsed as ShowAdConf.
     */
    @FormUrlEncoded
    @POST("q100/getShowAdConf")
    fun getShowAdConf(@Field("app") app: String): Observable<CommonParseModel<ShowAdConf>>

    /**
     * The data is typed Any, so callers get no typed payload, only the envelope.
     */
    @FormUrlEncoded
    @POST("q100/deviceStatic")
    fun deviceStatic(@Field("imei") imei: String): Observable<CommonParseModel<Any>>

    /**
     * The host config sits at a full address of its own, outside the API host.
     */
    @GET
    fun getHostConfig(@Url url: String): Observable<CommonParseModel<HostConfig>>

    /**
     * The fields os, app and ative are sent under exactly those keys, and the reply is parsed as
     * UpDataModel.
     */
    @FormUrlEncoded
    @POST("q100/getVersion")
    fun getVersion(@Field("os") os: String, @Field("app") app: String, @Field("ative") ative: String): Observable<CommonParseModel<UpDataModel>>

    /**
     * An Int field is sent as its decimal text, so type 2 becomes type=2.
     */
    @FormUrlEncoded
    @POST("q100/getActiveModel")
    fun getActiveModel(@Field("type") type: Int): Observable<CommonParseModel<ActiveModel>>

    /**
     * The fields type, posi and v are all sent as given, and the reply is parsed whole as Switch.
     */
    @FormUrlEncoded
    @POST("q100/getSwitchs")
    fun getSwitchs(@Field("type") type: Int, @Field("posi") posi: String, @Field("v") v: String): Observable<CommonParseModel<Switch>>

    /**
     * The reply is a list envelope, and no page field is sent, so this call cannot ask for a later
     * page.
     */
    @FormUrlEncoded
    @POST("q100/getRechargeList")
    fun getRechargeList(@Field("type") type: Int, @Field("pageSize") pageSize: Int): Observable<CommonListResult<RechargeListBean>>

    /**
     * All seven fields are sent. id is an Int and the rest are Strings. wxpaytradeapi uses the
     * same id, uid, paychannel, type and bury_type keys but sends liverId and frm in place of auid
     * and category.
     */
    @FormUrlEncoded
    @POST("q100/submitorder")
    fun submitorder(@Field("id") id: Int, @Field("uid") uid: String, @Field("auid") auid: String, @Field("category") category: String, @Field("paychannel") paychannel: String, @Field("type") type: String, @Field("bury_type") bury_type: String): Observable<CommonParseModel<SubmitorderBean>>

    /**
     * Every field except id is a String, so swapping two arguments still compiles. Callers must
     * keep their argument order matched to the keys.
     */
    @FormUrlEncoded
    @POST("q100/wxpaytradeapi")
    fun wxpaytradeapi(@Field("id") id: Int, @Field("uid") uid: String, @Field("liverId") liverId: String, @Field("frm") frm: String, @Field("paychannel") paychannel: String, @Field("type") type: String, @Field("bury_type") bury_type: String): Observable<CommonParseModel<WxPayBean>>

    /**
     * The call sends id alone, and the reply is parsed as IsRechargeModel.
     */
    @FormUrlEncoded
    @POST("q100/isRecharge")
    fun isRecharge(@Field("id") id: Int): Observable<CommonParseModel<IsRechargeModel>>

    @FormUrlEncoded
    @POST("q100/isMaotai")
    fun isMaotai(@Field("id") id: Int): Observable<CommonParseModel<MaoTaiGuideBean>>

    /**
     * The call returns a list envelope of ActiveTabModel, and cpi is passed through as given.
     */
    @FormUrlEncoded
    @POST("q100/activeColumn")
    fun activeColumn(@Field("id") id: Int, @Field("cpi") cpi: String): Observable<CommonListResult<ActiveTabModel>>

    /**
     * uid is an Int here, though most uid fields in this interface are Strings. Both reach the
     * server as text.
     */
    @FormUrlEncoded
    @POST("q100/qyWeiXin")
    fun qyWeiXin(@Field("uid") uid: Int): Observable<CommonListResult<Any>>

    /**
     * lockBox, saveCoin, takeoutCoin and findBoxPwd below act through the same id key.
     */
    @FormUrlEncoded
    @POST("q100/myWealthBox")
    fun myWealthBox(@Field("id") id: Int): Observable<CommonParseModel<WealthBoxBean>>

    /**
     * Both pwd and re_pwd are sent as given, and nothing in this call compares them.
     */
    @FormUrlEncoded
    @POST("q100/lockBox")
    fun lockBox(@Field("id") id: Int, @Field("pwd") pwd: String, @Field("re_pwd") re_pwd: String): Observable<CommonParseModel<Any>>

    /**
     * save_coin is a String, so an amount goes as text, for example "100".
     */
    @FormUrlEncoded
    @POST("q100/saveCoin")
    fun saveCoin(@Field("id") id: Int, @Field("save_coin") save_coin: String): Observable<CommonParseModel<Any>>

    /**
     * This call reuses the save_coin key for the amount and adds the box pwd.
     */
    @FormUrlEncoded
    @POST("q100/takeoutCoin")
    fun takeoutCoin(@Field("id") id: Int, @Field("save_coin") save_coin: String, @Field("pwd") pwd: String): Observable<CommonParseModel<Any>>

    /**
     * All five fields, the password and code included, go in the POST body rather than the URL.
     */
    @FormUrlEncoded
    @POST("q100/findBoxPwd")
    fun findBoxPwd(@Field("id") id: Int, @Field("cellphone") cellphone: String, @Field("password") password: String, @Field("code") code: String, @Field("cid") cid: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/commonUserConfig")
    fun commonUserConfig(@Field("id") id: Int): Observable<CommonParseModel<ConfigBean>>

    @FormUrlEncoded
    @POST("q100/luxurySignIn")
    fun luxurySignIn(@Field("uid") uid: String): Observable<CommonParseModel<SignBean>>

    @FormUrlEncoded
    @POST("q100/logout")
    fun logout(@Field("id") id: Int): Observable<CommonParseModel<Any>>

    /**
     * Like getBootImg, this is a field-less POST with an empty body.
     */
    @POST("q100/getResources")
    fun getResources(): Observable<CommonParseModel<ResourcesModel>>

    /**
     * resKey is the only field, and the list envelope holds RemoteRes entries.
     */
    @FormUrlEncoded
    @POST("q100/newRemoteres")
    fun newRemoteres(@Field("resKey") resKey: String): Observable<CommonListResult<RemoteRes>>

    /**
     * This call is keyed by an Int type, whereas getFirstChargeConfigNew below is keyed by the
     * String app.
     */
    @FormUrlEncoded
    @POST("q100/getFirstChangeConfig")
    fun getFirstChangeConfig(@Field("type") type: Int): Observable<CommonParseModel<FirstChangeConfig>>

    @FormUrlEncoded
    @POST("q100/getAndroidSelfUid")
    fun getAndroidSelfUid(@Field("uid") uid: String): Observable<CommonParseModel<SelfCameraBean>>

    /**
     * Like buytnStatistic, spreeStatistic and buryStatistic, this call returns data typed Any, so
     * only the envelope is of use.
     */
    @FormUrlEncoded
    @POST("q100/xrtjAndFirstEnter")
    fun xrtjAndFirstEnter(@Field("uid") uid: String, @Field("id") id: Int, @Field("action") action: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/buytnStatistic")
    fun buytnStatistic(@Field("uid") uid: String, @Field("type") type: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/spreeStatistic")
    fun spreeStatistic(@Field("uid") uid: String, @Field("type") type: String): Observable<CommonParseModel<Any>>

    /**
     * This is a field-less POST whose reply is a list envelope of Strings.
     */
    @POST("q100/needRefreshLists")
    fun needRefreshLists(): Observable<CommonListResult<String>>

    @FormUrlEncoded
    @POST("q100/jyShare")
    fun jyShare(@Field("uid") uid: String, @Field("auid") auid: String): Observable<CommonParseModel<JYShareBean>>

    /**
     * cash is sent as text, for example "6".
     */
    @FormUrlEncoded
    @POST("q100/rechargeQuota")
    fun rechargeQuota(@Field("uid") uid: String, @Field("cash") cash: String): Observable<CommonParseModel<RechargeBean>>

    @POST("q100/getAlipayActivity")
    fun getAlipayActivity(): Observable<CommonParseModel<AliPayActivity>>

    /**
     * accountRelationPage, delAccountRelation and switchLogin all send uid. delAccountRelation
     * adds del_uid, and switchLogin parses a LoginModel.
     */
    @FormUrlEncoded
    @POST("q100/accountRelationPage")
    fun accountRelationPage(@Field("uid") uid: String): Observable<CommonParseModel<AccountSwitchBean>>

    @FormUrlEncoded
    @POST("q100/delAccountRelation")
    fun delAccountRelation(@Field("uid") uid: String, @Field("del_uid") del_uid: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/switchLogin")
    fun switchLogin(@Field("uid") uid: String): Observable<CommonParseModel<LoginModel>>

    @FormUrlEncoded
    @POST("q100/getUserGiftBag")
    fun getUserGiftBag(@Field("uid") uid: String): Observable<CommonParseModel<UserGiftBagBean>>

    @POST("q100/getMaoTaiInformation")
    fun getMaoTaiInformation(): Observable<CommonParseModel<MaoTaiBagInformation>>

    /**
     * aliPay sends seven fields. weixPay below sends the same keys plus frm, eight in all.
     */
    @FormUrlEncoded
    @POST("q100/aliPay")
    fun aliPay(@Field("uid") uid: String, @Field("pay_type") pay_type: String, @Field("buy_type") buy_type: String, @Field("paychannel") paychannel: String, @Field("app") app: String, @Field("tune") tune: String, @Field("auid") auid: String): Observable<CommonParseModel<AliPayResultBean>>

    @FormUrlEncoded
    @POST("q100/weixPay")
    fun weixPay(@Field("uid") uid: String, @Field("pay_type") pay_type: String, @Field("buy_type") buy_type: String, @Field("frm") frm: String, @Field("paychannel") paychannel: String, @Field("app") app: String, @Field("tune") tune: String, @Field("auid") auid: String): Observable<CommonParseModel<WeiPayResultBean>>

    /**
     * gold is an Int and is sent as decimal text.
     */
    @FormUrlEncoded
    @POST("q100/unlockGoldAnchor")
    fun unlockGoldAnchor(@Field("uid") uid: String, @Field("gold") gold: Int): Observable<CommonParseModel<Any>>

    /**
     * getUnlockGoldAnchor and getUnlockGoldTimes use different paths but both parse into
     * UnlockGoldAnchorBean.
     */
    @FormUrlEncoded
    @POST("q100/getUnlockGoldAnchor")
    fun getUnlockGoldAnchor(@Field("uid") uid: String): Observable<CommonParseModel<UnlockGoldAnchorBean>>

    @FormUrlEncoded
    @POST("q100/getUnlockGoldTimes")
    fun getUnlockGoldTimes(@Field("uid") uid: String): Observable<CommonParseModel<UnlockGoldAnchorBean>>

    /**
     * liver_id is an Int here, while liverId in wxpaytradeapi is a String.
     */
    @FormUrlEncoded
    @POST("q100/buryStatistic")
    fun buryStatistic(@Field("uid") uid: String, @Field("liver_id") liver_id: Int): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/getFitRoom")
    fun getFitRoom(@Field("uid") uid: String): Observable<CommonParseModel<LiveModel>>

    /**
     * free is an Int and is sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("q100/getWxUserGuideGift")
    fun getWxUserGuideGift(@Field("uid") uid: String, @Field("free") free: Int): Observable<CommonParseModel<NewWxUserGetGiftBean>>

    /**
     * This call is keyed by app, not by the Int type that getFirstChangeConfig uses.
     */
    @FormUrlEncoded
    @POST("q100/getFirstChargeConfigNew")
    fun getFirstChargeConfigNew(@Field("app") app: String): Observable<CommonParseModel<FirstChargeNewConfig>>
}
