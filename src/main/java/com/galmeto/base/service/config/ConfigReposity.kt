/*
 * Exposes the ConfigService endpoints (boot image, ad and switch settings, versions, recharge and
 * payment orders, the wealth box, account switching and several statistics calls) as RxJava
 * Observables. Every method takes the same path: its arguments go into a lambda that calls
 * apiService, the raw response passes through the http-code filter that fits the result shape, and
 * SimpleDataSource turns that lambda into the returned Observable. Single objects use
 * filterHttpCode, bare lists use listFilterHttpCode, and qyWeiXin alone uses
 * listOnlyFilterHttpCode so that its CommonListResult wrapper is kept. Each call builds a new
 * SimpleDataSource, so the only thing the methods share is apiService, and none of them depends on
 * another having run first.
 */
package com.galmeto.base.service.config

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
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
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode

import io.reactivex.Observable

/**
 * Repository over ConfigService. Each method forwards its arguments unchanged and in the same
 * order to the matching apiService call. It runs the response through one of the http-code filters
 * and exposes the result through SimpleDataSource(...).fetch(). Only fRequest is ever supplied, so no
 * other data source is configured here.
 */
class ConfigReposity : BaseReposity<ConfigService>() {

    /**
     * The request sits inside a lambda rather than being made here, so calling getBootImg only
     * builds the data source; the apiService call runs when SimpleDataSource invokes fRequest.
     */
    fun getBootImg(): Observable<BootImg> {
        return SimpleDataSource(
            fRequest = { apiService.getBootImg().filterHttpCode() }
        ).fetch()
    }

    fun getShowAdConf(app: String): Observable<ShowAdConf> {
        return SimpleDataSource(fRequest = { apiService.getShowAdConf(app).filterHttpCode() }).fetch()
    }

    /**
     * Typed Observable<Any>, so the caller gets no typed payload and should treat an emission as a
     * completion signal rather than data; imei is sent as given, with no empty-string check in
     * this layer.
     */
    fun deviceStatic(imei: String): Observable<Any> {
        return SimpleDataSource(fRequest = { apiService.deviceStatic(imei).filterHttpCode() }).fetch()
    }

    fun getHostConfig(url: String): Observable<HostConfig> {
        return SimpleDataSource(fRequest = { apiService.getHostConfig(url).filterHttpCode() }).fetch()
    }

    /**
     * os, app and ative are all Strings passed by position, so swapping any two here would still
     * compile and send wrong values; keep the order in step with ConfigService.getVersion.
     */
    fun getVersion(
        os: String,
        app: String,
        ative: String
    ): Observable<UpDataModel> {
        return SimpleDataSource(fRequest = {
            apiService.getVersion(
                os,
                app,
                ative
            ).filterHttpCode()
        }).fetch()
    }

    fun getActiveModel(type: Int): Observable<ActiveModel> {
        return SimpleDataSource(fRequest = { apiService.getActiveModel(type).filterHttpCode() }).fetch()
    }

    /**
     * Only type is an Int; posi and v are both Strings, so a swap between those two would compile
     * silently.
     */
    fun getSwitchs(
        type: Int,
        posi: String,
        v: String
    ): Observable<Switch> {
        return SimpleDataSource(fRequest = {
            apiService.getSwitchs(
                type,
                posi,
                v
            ).filterHttpCode()
        }).fetch()
    }

    /**
     * Uses the list filter because the response is a List; pageSize is not bounded here, so 0 or a
     * negative value reaches the service unchanged.
     */
    fun getRechargeList(
        type: Int,
        pageSize: Int
    ): Observable<List<RechargeListBean>> {
        return SimpleDataSource(fRequest = {
            apiService.getRechargeList(
                type,
                pageSize
            ).listFilterHttpCode()
        }).fetch()
    }

    /**
     * Seven positional arguments, six of them Strings; for example, passing paychannel before
     * category would compile and send each value in the other's slot, so this order must match
     * ConfigService.submitorder exactly.
     */
    fun submitorder(
        id: Int,
        uid: String,
        auid: String,
        category: String,
        paychannel: String,
        type: String,
        bury_type: String
    ): Observable<SubmitorderBean> {
        return SimpleDataSource(
            fRequest = {
                apiService.submitorder(
                    id,
                    uid,
                    auid,
                    category,
                    paychannel,
                    type,
                    bury_type
                ).filterHttpCode()
            }
        ).fetch()
    }

    /**
     * Has the same arity as submitorder, but its third and fourth arguments are liverId and frm
     * rather than auid and category, and it yields WxPayBean, so the two calls are not
     * interchangeable.
     */
    fun wxpaytradeapi(
        id: Int,
        uid: String,
        liverId: String,
        frm: String,
        paychannel: String,
        type: String,
        bury_type: String
    ): Observable<WxPayBean> {
        return SimpleDataSource(
            fRequest = {
                apiService.wxpaytradeapi(
                    id,
                    uid,
                    liverId,
                    frm, paychannel, type, bury_type
                ).filterHttpCode()
            }
        ).fetch()
    }

    fun isRecharge(id: Int): Observable<IsRechargeModel> {
        return SimpleDataSource(fRequest = { apiService.isRecharge(id).filterHttpCode() }).fetch()
    }

    fun isMaotai(id: Int): Observable<MaoTaiGuideBean> {
        return SimpleDataSource(fRequest = { apiService.isMaotai(id).filterHttpCode() }).fetch()
    }

    /**
     * id and cpi go through unchanged, and the result is unwrapped to a bare List<ActiveTabModel>
     * by listFilterHttpCode.
     */
    fun activeColumn(
        id: Int,
        cpi: String
    ): Observable<List<ActiveTabModel>> {
        return SimpleDataSource(fRequest = {
            apiService.activeColumn(
                id,
                cpi
            ).listFilterHttpCode()
        }).fetch()
    }

    /**
     * Unlike the other list calls, the result stays wrapped in CommonListResult<Any> instead of
     * being reduced to a bare List, so callers must unwrap it themselves.
     */
    fun qyWeiXin(uid: Int): Observable<CommonListResult<Any>> {
        return SimpleDataSource(fRequest = { apiService.qyWeiXin(uid).listOnlyFilterHttpCode() }).fetch()

    }

    fun myWealthBox(id: Int): Observable<WealthBoxBean> {
        return SimpleDataSource(
            fRequest = { apiService.myWealthBox(id).filterHttpCode() }
        ).fetch()
    }

    /**
     * pwd and re_pwd are both sent as given; nothing here checks that they match or are non-empty,
     * so any such check belongs to the caller or the service.
     */
    fun lockBox(
        id: Int,
        pwd: String,
        re_pwd: String
    ): Observable<Any> {
        return SimpleDataSource(
            fRequest = {
                apiService.lockBox(
                    id,
                    pwd,
                    re_pwd
                ).filterHttpCode()
            }
        ).fetch()
    }

    /**
     * save_coin is a String, not a number, so no parsing or range check of the amount happens in
     * this layer.
     */
    fun saveCoin(
        id: Int,
        save_coin: String
    ): Observable<Any> {
        return SimpleDataSource(
            fRequest = {
                apiService.saveCoin(
                    id,
                    save_coin
                ).filterHttpCode()
            }
        ).fetch()
    }

    /**
     * Sends save_coin together with pwd; as in saveCoin, the value is forwarded without any
     * parsing.
     */
    fun takeoutCoin(
        id: Int,
        save_coin: String,
        pwd: String
    ): Observable<Any> {
        return SimpleDataSource(
            fRequest = {
                apiService.takeoutCoin(
                    id,
                    save_coin,
                    pwd
                ).filterHttpCode()
            }
        ).fetch()
    }

    /**
     * cellphone, password, code and cid are four consecutive Strings, so their position here is
     * the only thing tying each value to its parameter on the service side.
     */
    fun findBoxPwd(
        id: Int,
        cellphone: String,
        password: String,
        code: String,
        cid: String
    ): Observable<Any> {
        return SimpleDataSource(
            fRequest = {
                apiService.findBoxPwd(
                    id,
                    cellphone,
                    password,
                    code,
                    cid
                ).filterHttpCode()
            }
        ).fetch()
    }

    fun commonUserConfig(id: Int): Observable<ConfigBean> {
        return SimpleDataSource(
            fRequest = { apiService.commonUserConfig(id).filterHttpCode() }
        ).fetch()
    }

    fun luxurySignIn(uid: String): Observable<SignBean> {
        return SimpleDataSource(
            fRequest = { apiService.luxurySignIn(uid).filterHttpCode() }
        ).fetch()
    }

    /**
     * Returns Observable<Any>; this method itself clears no local session state, it only issues
     * the request.
     */
    fun logout(id: Int): Observable<Any> {
        return SimpleDataSource(
            fRequest = { apiService.logout(id).filterHttpCode() }
        ).fetch()
    }

    fun getResources(): Observable<ResourcesModel> {
        return SimpleDataSource(
            fRequest = { apiService.getResources().filterHttpCode() }
        ).fetch()
    }

    /**
     * resKey is passed straight through, and the response is unwrapped to List<RemoteRes>.
     */
    fun newRemoteres(resKey: String): Observable<List<RemoteRes>> {
        return SimpleDataSource(fRequest = { apiService.newRemoteres(resKey).listFilterHttpCode() }).fetch()
    }

    /**
     * Takes an Int type and yields FirstChangeConfig; getFirstChargeConfigNew below takes an app
     * String and yields a different type, so the two are not substitutes.
     */
    fun getFirstChangeConfig(type: Int): Observable<FirstChangeConfig> {
        return SimpleDataSource(fRequest = { apiService.getFirstChangeConfig(type).filterHttpCode() }).fetch()
    }

    fun getAndroidSelfUid(uid: String): Observable<SelfCameraBean> {
        return SimpleDataSource(
            fRequest = { apiService.getAndroidSelfUid(uid).filterHttpCode() }
        ).fetch()
    }

    /**
     * The argument types run String, Int, String, so a swap of uid and action would compile; keep
     * the order matching the service.
     */
    fun xrtjAndFirstEnter(
        uid: String,
        id: Int,
        action: String
    ): Observable<Any> {
        return SimpleDataSource(
            fRequest = {
                apiService.xrtjAndFirstEnter(
                    uid,
                    id,
                    action
                ).filterHttpCode()
            }
        ).fetch()
    }

    /**
     * Has the same signature as spreeStatistic; only the apiService method differs, so mixing up
     * the two callers would go unnoticed by the compiler.
     */
    fun buytnStatistic(
        uid: String,
        type: String
    ): Observable<Any> {
        return SimpleDataSource(
            fRequest = {
                apiService.buytnStatistic(
                    uid,
                    type
                ).filterHttpCode()
            }
        ).fetch()
    }

    fun spreeStatistic(uid: String, type: String): Observable<Any> {
        return SimpleDataSource(
            fRequest = {
                apiService.spreeStatistic(
                    uid,
                    type
                ).filterHttpCode()
            }
        ).fetch()
    }

    /**
     * Takes no arguments and unwraps the response to a List<String>.
     */
    fun needRefreshLists(): Observable<List<String>> {
        return SimpleDataSource(fRequest = { apiService.needRefreshLists().listFilterHttpCode() }).fetch()
    }

    fun jyShare(uid: String, auid: String): Observable<JYShareBean> {
        return SimpleDataSource(fRequest = { apiService.jyShare(uid, auid).filterHttpCode() }).fetch()
    }

    /**
     * cash is a String, not a numeric type, and is forwarded as given.
     */
    fun rechargeQuota(uid: String, cash: String): Observable<RechargeBean> {
        return SimpleDataSource(fRequest = { apiService.rechargeQuota(uid, cash).filterHttpCode() }).fetch()
    }

    fun getAlipayActivity(): Observable<AliPayActivity> {
        return SimpleDataSource(fRequest = { apiService.getAlipayActivity().filterHttpCode() }).fetch()
    }

    fun accountRelationPage(uid: String): Observable<AccountSwitchBean> {
        return SimpleDataSource(fRequest = { apiService.accountRelationPage(uid).filterHttpCode() }).fetch()
    }

    /**
     * uid and del_uid are both Strings; swapping them would still compile and send the two values
     * in reversed slots.
     */
    fun delAccountRelation(
        uid: String,
        del_uid: String
    ): Observable<Any> {
        return SimpleDataSource(
            fRequest = {
                apiService.delAccountRelation(
                    uid,
                    del_uid
                ).filterHttpCode()
            }
        ).fetch()
    }

    /**
     * Yields a LoginModel rather than Any, so the caller receives login data for the switched
     * account rather than a bare signal.
     */
    fun switchLogin(
        uid: String
    ): Observable<LoginModel> {
        return SimpleDataSource(
            fRequest = { apiService.switchLogin(uid).filterHttpCode() }
        ).fetch()
    }

    fun getUserGiftBag(
        uid: String
    ): Observable<UserGiftBagBean> {
        return SimpleDataSource(
            fRequest = { apiService.getUserGiftBag(uid).filterHttpCode() }
        ).fetch()
    }
    /**
     * Takes no parameters despite the split parenthesis; the request is made the same way on every
     * call.
     */
    fun getMaoTaiInformation(
    ): Observable<MaoTaiBagInformation> {
        return SimpleDataSource(
            fRequest = { apiService.getMaoTaiInformation().filterHttpCode() }
        ).fetch()
    }

    /**
     * All seven arguments are Strings, so the compiler cannot catch a misordering; keep this
     * sequence identical to ConfigService.aliPay.
     */
    fun aliPay(
        uid: String,
        pay_type: String,
        buy_type: String,
        paychannel: String,
        app: String,
        tune: String,
        auid: String
    ): Observable<AliPayResultBean> {
        return SimpleDataSource(
            fRequest = {
                apiService.aliPay(
                    uid,
                    pay_type,
                    buy_type,
                    paychannel,
                    app,
                    tune,
                    auid
                ).filterHttpCode()
            }
        ).fetch()
    }

    /**
     * Eight Strings, with frm inserted fourth, so its order differs from aliPay after buy_type;
     * copying arguments between the two calls by position would shift paychannel, app, tune and
     * auid.
     */
    fun weixPay(
        uid: String,
        pay_type: String,
        buy_type: String,
        frm: String,
        paychannel: String,
        app: String,
        tune: String,
        auid: String
    ): Observable<WeiPayResultBean> {
        return SimpleDataSource(
            fRequest = {
                apiService.weixPay(
                    uid,
                    pay_type,
                    buy_type,
                    frm,
                    paychannel,
                    app,
                    tune,
                    auid
                ).filterHttpCode()
            }
        ).fetch()
    }

    /**
     * gold is an Int and goes through unchecked; zero or negative values are forwarded as is.
     */
    fun unlockGoldAnchor(
        uid: String,
        gold: Int
    ): Observable<Any> {
        return SimpleDataSource(
            fRequest = { apiService.unlockGoldAnchor(uid, gold).filterHttpCode() }
        ).fetch()
    }

    /**
     * Shares the UnlockGoldAnchorBean result type with getUnlockGoldTimes but calls a different
     * endpoint.
     */
    fun getUnlockGoldAnchor(
        uid: String
    ): Observable<UnlockGoldAnchorBean> {
        return SimpleDataSource(
            fRequest = { apiService.getUnlockGoldAnchor(uid).filterHttpCode() }
        ).fetch()
    }

    /**
     * Returns the same bean type as getUnlockGoldAnchor, so which of its fields the service fills
     * depends on this endpoint.
     */
    fun getUnlockGoldTimes(
        uid: String
    ): Observable<UnlockGoldAnchorBean> {
        return SimpleDataSource(
            fRequest = { apiService.getUnlockGoldTimes(uid).filterHttpCode() }
        ).fetch()
    }

    fun buryStatistic(
        uid: String,
        liver_id: Int
    ): Observable<Any> {
        return SimpleDataSource(
            fRequest = {
                apiService.buryStatistic(
                    uid,
                    liver_id
                ).filterHttpCode()
            }
        ).fetch()
    }

    fun getFitRoom(
        uid: String
    ): Observable<LiveModel> {
        return SimpleDataSource(
            fRequest = { apiService.getFitRoom(uid).filterHttpCode() }
        ).fetch()
    }

    /**
     * free is an Int forwarded unchanged after uid.
     */
    fun getWxUserGuideGift(
        uid: String,
        free: Int
    ): Observable<NewWxUserGetGiftBean> {
        return SimpleDataSource(
            fRequest = {
                apiService.getWxUserGuideGift(
                    uid,
                    free
                ).filterHttpCode()
            }
        ).fetch()
    }

    /**
     * app is passed through, and the result is typed FirstChargeNewConfig.
     */
    fun getFirstChargeConfigNew(app: String): Observable<FirstChargeNewConfig> {
        return SimpleDataSource(
            fRequest = { apiService.getFirstChargeConfigNew(app).filterHttpCode() }
        ).fetch()
    }
}
