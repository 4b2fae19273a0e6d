/*
 * Turns launch-time repository requests into LiveData values for a splash screen. Each fetch
 * method gets a repository from getRepository, subscribes to its Rx stream without keeping the
 * subscription, and passes the success value to one LiveData's b. Failures go to a paired error
 * LiveData, to showToastLiveData, or only to the log. Every LiveData is created lazily on first
 * access, so observers may attach before or after a call.
 */
package com.calrovel.live.external.splash

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.galmeto.base.bean.LoginSelectModel
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.bean.config.HostConfig
import com.galmeto.base.bean.user.LoginModel
import com.galmeto.base.bean.user.SplashModel
import com.galmeto.base.service.HomeReposity
import com.galmeto.base.service.LaunchReposity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

class SplashViewModel constructor(application: Application) : BaseViewModel(application) {

    /**
     * Receives the whole parsed wrapper from fetchMainDomain. Its failures go to
     * getHostErrorLiveData instead.
     */
    val getHostLiveData: MutableLiveData<CommonParseModel<HostConfig>> by lazy {
        MutableLiveData<CommonParseModel<HostConfig>>()
    }

    val getHostErrorLiveData: MutableLiveData<CommonParseModel<Any>> by lazy {
        MutableLiveData<CommonParseModel<Any>>()
    }


    val splashLiveData: MutableLiveData<SplashModel> by lazy {
        MutableLiveData<SplashModel>()
    }

    val splashErrorData: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val thirdPartyLoginLiveData: MutableLiveData<LoginModel> by lazy {
        MutableLiveData<LoginModel>()
    }
    val thirdPartyLoginErrorLiveData: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    val getVersion: MutableLiveData<UpDataModel> by lazy {
        MutableLiveData<UpDataModel>()
    }

    val showLoginType: MutableLiveData<LoginSelectModel> by lazy {
        MutableLiveData<LoginSelectModel>()
    }

    /**
     * Sets no scheduler of its own, so the repository's stream decides which thread the callbacks
     * run on.
     */
    @SuppressLint("CheckResult")
    fun loginByThirdParty(
        referer: String,
        nickname: String,
        headimgurl: String,
        sex: String,
        token: String
    ) {
        getRepository(LaunchReposity::class.java)
            .thirdPartyLogin(referer, nickname, headimgurl, sex, token)
            .subscribe({
                thirdPartyLoginLiveData.b(it)
            }, {
                // The throwable's message can be null, so observers of the error LiveData must
                // accept a null string.
                thirdPartyLoginErrorLiveData.b(it.message)
            })
    }


    /**
     * 自动登录与闪屏一起发
     */
    @SuppressLint("CheckResult")
    fun autoLogin2(uid: String) {
        // Zip emits only after both autoLogin and getBootimg succeed. If either fails, only
        // splashErrorData receives a message and the other result is dropped. The subscribeOn call
        // makes the subscription start on the main thread.
        Observable.zip(
            getRepository(LaunchReposity::class.java).autoLogin(uid),
            getRepository(LaunchReposity::class.java).getBootimg(),
            // combine the login result and the boot image into one splash model
            BiFunction { loginModel, bootimg -> SplashModel(loginModel, bootimg) }
        )
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({
                splashLiveData.b(it)
            }, {
                splashErrorData.b(it.message)
            })
    }

    @SuppressLint("CheckResult")
    fun fetchMainDomain(url: String) {
        getRepository(LaunchReposity::class.java)
            .getMainDomain(url).subscribe({
                getHostLiveData.b(it)
            }, {
                // Passes null rather than the throwable, so observers learn only that the request
                // failed.
                getHostErrorLiveData.b(null)
            })
    }


    fun fetchLoginType(token: String) {
        getRepository(LaunchReposity::class.java)
            .showLoginType(token)
            .subscribe({
                showLoginType.b(it)
            }, {
                //请求登录类型选择框接口失败
                showToastLiveData.b(it.message)
                LogUtil.log("\u8bf7\u6c42\u767b\u5f55\u7c7b\u578b\u9009\u62e9\u6846\u63a5\u53e3\u5931\u8d25")
            })
    }

    /**
     * 检查更新
     */
    fun checkVersion() {
        // The version is sent as the string "20", together with "android" and "new".
        getRepository(HomeReposity::class.java)
            .getVersion(20.toString(), "android", "new")
            .subscribe({
                // Posts only the inner data of the response. On failure nothing reaches
                // getVersion, so its observers get no signal.
                getVersion.b(it.data)
            }, {
                //请求更新接口失败
                LogUtil.log("\u8bf7\u6c42\u66f4\u65b0\u63a5\u53e3\u5931\u8d25")
            })
    }

}
