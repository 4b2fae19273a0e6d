/*
 * Runs the login screen's sign-in flows (third-party OAuth, SMS code, password, one-key and
 * tourist login) and also sends SMS codes, checks for updates and looks up switches. A login flow
 * sends a repository request. On success it stores shareAnchorUid in RoomStartCheckHelper, logs
 * statistic points and calls onLoginSuccess on the registered listener; on failure it calls
 * onLoginError. OAuth runs in three chained steps: oauthLogin gets a token bean, fetchUserInfo
 * merges profile fields into it, and loginWithBean sends it to the server. loginByCode2 depends on
 * smsId, which only sendSms2 sets, so the SMS must be sent first.
 */
package com.galmeto.biz.login

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.kding.deviceunique.utils.FileUtil
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.share.Platform
import com.quararen.share.UAuthListener
import com.quararen.share.ULoginBean
import com.quararen.share.UShare
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.appContext
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.RoomStartCheckHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.login.LoginReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.ChannelUtil

import io.reactivex.functions.Consumer

/**
 * Receives the Application and an optional Bundle and passes both to BaseViewModel.
 */
class LoginViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {
    /**
     * Set by the screen. It is nulled in onCleared, so results that arrive later are dropped by
     * the safe calls.
     */
    var listener: LoginResultListener? = null
    /**
     * Stays empty until sendSms2 succeeds; loginByCode2 will not send a request while it is empty.
     */
    var smsId = ""
    /**
     * Keeps the token bean from oauthLogin so fetchUserInfo can add profile fields to it.
     */
    private var loginBean: ULoginBean? = null
    /**
     * Each LiveData is created on first access; updataLiveData is posted only when checkUpdate
     * succeeds.
     */
    val updataLiveData by lazy { MutableLiveData<UpDataModel>() }
    val showTimeCountLiveData by lazy { MutableLiveData<Unit>() }
    val finishLiveData by lazy { MutableLiveData<Unit>() }
    fun oauthLogin(activity: Activity, platform: Platform, uidMode: Int) {
        listener?.onStart()
        // Clears any stored authorization for the platform and ignores the result. The new
        // oauthLogin call starts right away without waiting for it.
        UShare.deleteOauth(activity,platform,object : UAuthListener {
            override fun onSuccess(uLoginBean: ULoginBean?) {

            }

            override fun onError(errorCode: Int, msg: String?) {

            }
        })
        UShare.oauthLogin(activity, platform, object : UAuthListener {
            override fun onSuccess(uLoginBean: ULoginBean?) {
                // A null bean on success ends the flow silently: the listener gets no success or
                // error after its onStart.
                uLoginBean?.let {
                    loginBean = uLoginBean
                    fetchUserInfo(activity, platform, uidMode)
                }
            }

            override fun onError(errorCode: Int, msg: String?) {
                // A message of "canceled" is not reported: the screen hides its dialog itself
                // (onPause, cancelled onActivityResult). A null message is still reported as an error.
                if (msg.equals("canceled").not()) {
                    listener?.onLoginError(Exception(msg))
                }

            }
        })
    }

    /**
     * Copies name, avatar and sex from the profile bean into loginBean. If either bean is null,
     * nothing further happens and the listener gets no callback.
     */
    private fun fetchUserInfo(activity: Activity, platform: Platform, uidMode: Int) {
        UShare.getUserInfo(activity, platform, object : UAuthListener {
            override fun onSuccess(uLoginBean: ULoginBean?) {
                uLoginBean?.let {
                    loginBean?.let {
                        loginBean?.name = uLoginBean.name
                        loginBean?.headimgurl = uLoginBean.headimgurl
                        loginBean?.sex = uLoginBean.sex
                        // A null or empty sex defaults to "男" before it is sent to the server.
                        if (TextUtils.isEmpty(loginBean?.sex)) {
                            loginBean?.sex = "男"
                        }
                        // The inner it is the stored loginBean, now holding the merged profile
                        // fields, not the profile bean.
                        loginWithBean(it, platform, uidMode)
                    }

                }
            }

            override fun onError(errorCode: Int, msg: String?) {
                listener?.onLoginError(Exception(msg))
            }
        })
    }


    @SuppressLint("CheckResult")
    private fun loginWithBean(loginBean: ULoginBean, platform: Platform, uidMode: Int) {

        // Picks the account id per platform: unionid for Wechat, openid for QQ, uid for Facebook,
        // with null mapped to "". For example, a QQ bean whose openid is null gives "" and ends in
        // "empty account id".
        val id = when (platform) {
            Platform.Wechat -> {
                loginBean.unionid ?: ""
            }
            Platform.QQ -> {
                loginBean.openid ?: ""
            }
            Platform.Facebook -> {
                loginBean.uid
            }
            else -> ""
        }

        // An empty id, or any other platform, ends the login with an onLoginError callback.
        if (id.isEmpty()) {
            listener?.onLoginError(Exception("empty account id"))
            return
        }
        // With uidMode 1, the current user's uid is sent as ouid. The !! throws if userInfo is
        // null, and that throw happens before the request, outside the subscribe error handler.
        val ouid = if (uidMode == 1) UserInfoManager.userInfo!!.uid else ""
        // The referer string comes from platformToReferer, and openid is sent as its own argument
        // for every platform. withShowLoading is given this ViewModel.
        getRepo(LoginReposity::class.java).openclientlogin(
                platformToReferer(platform),
                id,
                loginBean.name,
                loginBean.headimgurl,
                loginBean.sex,
                BaseApplication.watchTime,
                ouid,
                loginBean.openid
        ).withShowLoading(this).subscribe(Consumer {
            RoomStartCheckHelper.aUidToEnterAfaterStartApp = it.shareAnchorUid.toString()
            listener?.onLoginSuccess(it)

            // Saves the last referer for the platform. Wechat logs points 2 (only for a new
            // account) and 54, QQ logs 3 and 55, and Facebook logs none.
            when (platform) {
                Platform.Wechat -> {
                    UserInfoManager.setLastReferer("weixin")

                    /**
                     * 注册
                     */
                    if (it.isNewX) {
                        BuryPointHelper.buryStatistic(2)
                    }

                    /**
                     * 登录
                     */
                    BuryPointHelper.buryStatistic(54)
                }

                Platform.QQ -> {
                    UserInfoManager.setLastReferer("qq")

                    /**
                     * 注册
                     */
                    if (it.isNewX) {
                        // 3为QQ注册
                        BuryPointHelper.buryStatistic(3)
                    }
                    /**
                     * 登录
                     */
                    BuryPointHelper.buryStatistic(55)

                }
                Platform.Facebook -> {
                    UserInfoManager.setLastReferer("facebook")
                }
                else -> {
                }
            }

        }, Consumer {
            // A failed server login reaches the screen through onLoginError after the trace is
            // printed.
            it.printStackTrace()
            listener?.onLoginError(it)
        })
    }

    /**
     * Returns the same strings that are passed to setLastReferer. The "unkown" branch is not
     * reached from loginWithBean, because other platforms get an empty id and return early.
     */
    private fun platformToReferer(platform: Platform): String {
        return when (platform) {
            Platform.Wechat -> "weixin"
            Platform.QQ -> "qq"
            Platform.Facebook -> "facebook"
            else -> "unkown"
        }
    }

    @SuppressLint("CheckResult")
    fun sendSms2(cellphone: String, type: String) {
        // On success, keeps smsId for loginByCode2, shows a toast and posts Unit to
        // showTimeCountLiveData so the screen can start its countdown.
        getRepo(UserReposity::class.java).sendSms(cellphone, type).withShowLoading(this).subscribe(Consumer {
            smsId = it.smsid
            Toast.makeText(appContext(), "验证码发送成功", Toast.LENGTH_SHORT).show()
            showTimeCountLiveData.value = Unit
        }, Consumer {
            it.printStackTrace()
            // A failure with a null message prints its trace but shows no toast.
            it.message?.let { it1 -> it1.asToast(appContext()) }
        })
    }

    @SuppressLint("CheckResult")
    fun loginByCode2(phone: String, code: String, uidMode: Int) {
        // Stops with a toast before onStart is called, so the listener gets no callback at all.
        if (TextUtils.isEmpty(smsId)) {
            ToastUtil.showText(appContext(), "请先获取验证码")
            return
        }
        listener?.onStart()
        val ouid = if (uidMode == 1) UserInfoManager.userInfo!!.uid else ""
        // No withShowLoading here; the listener's callbacks are the only progress signal. Point 5
        // is logged only for a new account, and point 57 on every success.
        getRepo(LoginReposity::class.java).loginByCode(phone, code, smsId, ouid).subscribe(Consumer {
            RoomStartCheckHelper.aUidToEnterAfaterStartApp = it.shareAnchorUid.toString()
            UserInfoManager.setLastReferer("sy")//手机登录
            if (it.isNewX) {
                /**
                 * 注册
                 */
                BuryPointHelper.buryStatistic(5)
            }
            listener?.onLoginSuccess(it)
            /**
             * 登录
             */
            BuryPointHelper.buryStatistic(57)
        }, Consumer {
            listener?.onLoginError(it)
        })
    }

    @SuppressLint("CheckResult")
    fun login2(phone: String, password: String, uidMode: Int) {
        listener?.onStart()
        val ouid = if (uidMode == 1) UserInfoManager.userInfo!!.uid else ""
        // Password login logs only point 61, with no separate registration point.
        getRepo(LoginReposity::class.java).login(phone, password, ouid).subscribe(Consumer {

            RoomStartCheckHelper.aUidToEnterAfaterStartApp = it.shareAnchorUid.toString()
            UserInfoManager.setLastReferer("sy")//手机登录

            /**
             * 登录
             */
            BuryPointHelper.buryStatistic(61)
            listener?.onLoginSuccess(it)
        }, Consumer {
            listener?.onLoginError(it)
        })
    }

    @SuppressLint("CheckResult")
    fun checkUpdate() {
        // Asks for version info with "android", the app id and "0". A failure is only printed, so
        // updataLiveData keeps its previous value.
        getRepo(ConfigReposity::class.java).getVersion("android", BaseApplication.appId.toString(), "0").subscribe(Consumer {
            updataLiveData.value = it
        }, Consumer {
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun oneKeyLogin(appId: String, appKey: String, accessToken: String, uidMode: Int) {
        // Unlike the other logins, this does not call onStart or setLastReferer. It logs point 4
        // for a new account and point 56 on success.
        val ouid = if (uidMode == 1) UserInfoManager.userInfo!!.uid else ""
        getRepo(LoginReposity::class.java).onekeylogin(appId, appKey, accessToken, ouid).subscribe(Consumer {
            RoomStartCheckHelper.aUidToEnterAfaterStartApp = it.shareAnchorUid.toString()
            /**
             * 注册
             */
            if (it.isNewX) {
                BuryPointHelper.buryStatistic(4)
            }
            /**
             * 登录
             */
            BuryPointHelper.buryStatistic(56)
            listener?.onLoginSuccess(it)
        }, Consumer {
            listener?.onLoginError(it)
        })
    }

    @SuppressLint("CheckResult")
    fun touristLogin() {

        // Joins channel, version code and app id as strings; for example, channel "c", version 12
        // and app id 7 give "c127". The result is passed to FileUtil.getDeviceId.
        val oldId = ChannelUtil.getChannel(AppCache.getContext()) + AppUtil.getVersionCode(AppCache.getContext()) + BaseApplication.appId
        // The stored UUID is used if present; otherwise the getDeviceId result is used.
        // getDeviceId is called either way, because Kotlin evaluates the default argument before
        // the lookup.
        val uuidId =
            SpUtil.getInstance(SPConstant.Config.spName).getString(SPConstant.Config.UUID, FileUtil.getDeviceId(AppCache.getContext(), oldId))
        listener?.onStart()
        // A failure both notifies the listener and shows its message as a toast when the message
        // is non-null.
        getRepo(LoginReposity::class.java).touristLogin(173.toString(), uuidId, ChannelUtil.getChannel(AppCache.getContext())).subscribe(Consumer {
            // The inner check repeats the outer one, so point 6 is logged once, only for a new
            // account.
            if (it.isNewX) {
                /**
                 * 注册
                 */
                if (it.isNewX) {
                    BuryPointHelper.buryStatistic(6)
                }

            }
            /**
             * 登录
             */
            BuryPointHelper.buryStatistic(58)
            RoomStartCheckHelper.aUidToEnterAfaterStartApp = it.shareAnchorUid.toString()
            listener?.onLoginSuccess(it)
        }, Consumer {
            listener?.onLoginError(it)
            it.message?.let { it1 -> it1.asToast() }
        })
    }

    @SuppressLint("CheckResult")
    fun getSwitchs2(posi: String, lifeCallBack: LifeCircleCall<Boolean>) {


        // Sends the user id, position and version code. Only a success reaches lifeCallBack
        // through onNext; a failure is printed and the callback is never called.
        getRepo(ConfigReposity::class.java).getSwitchs(UserInfoManager.getUserId(), posi, AppUtil.getVersionCode(AppCache.getContext()).toString()).subscribe(Consumer {
            lifeCallBack.onNext(it.isSwitchs)
        }, Consumer {
            it.printStackTrace()
        })
    }

    /**
     * Drops the listener so it is not held after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        listener = null
    }


    /**
     * Implemented by the screen. onStart comes before a request, followed by onLoginSuccess or
     * onLoginError, or neither in the silent cases above.
     */
    interface LoginResultListener {
        fun onStart()
        fun onLoginSuccess(model: LoginModel)
        fun onLoginError(error: Throwable)
    }
}
