/*
 * Runs the splash screen's startup requests and hands their results to observers through LiveData
 * fields, ConstantCacha flags and SpUtil storage. startFetch first requests the host
 * configuration. On success the cache is updated and hostConfigLiveData gets true. On failure
 * outside env type 2, a SpiderBuilder lookup with an 8000 ms timeout is started. Its onSuccess
 * replaces EnvironmentConfig.HOST_CONFIG and calls startFetch again, while its onError calls
 * fetchAll. fetchAll starts login, boot image, ad config and switch requests, none of which waits
 * on another. retryCount is shared across these restarts, which limits the lookups to two.
 */
package com.talbevia.live.activity.splash

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.kding.spider.SpiderBuilder
import com.kding.spider.SpiderDoc
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.quararen.switchenv.SwitchEnvHelper
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.bean.BootImg
import com.galmeto.base.bean.Switch
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.login.LoginReposity
import com.galmeto.base.utils.Utility

class SplashViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data), SpiderBuilder.SpiderCallback {
    val bootImgLiveData by lazy {
        MutableLiveData<BootImg>()
    }
    val loginModelLiveData by lazy {
        MutableLiveData<Boolean>()
    }
    val isShowLive by lazy {
        MutableLiveData<Switch>()
    }
    val isOpenMoment by lazy {
        MutableLiveData<Switch>()
    }
    val hostConfigLiveData by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Counts host-config failures across startFetch restarts. It is public and never reset in this
     * class, so a reused instance keeps its old count.
     */
    var retryCount = 0

    //开始请求配置
    @SuppressLint("CheckResult")
    fun startFetch() {
        //获取环境
        val hostValue = EnvironmentConfig.HOST_CONFIG
        val envType = SwitchEnvHelper.get().envType
        LogUtil.d("startFetch-->" + hostValue + " -- " + envType.type)
        // hostValue and envType above are only logged; fetchHostConfig reads
        // EnvironmentConfig.HOST_CONFIG itself.
        fetchHostConfig()
    }

    @SuppressLint("CheckResult")
    fun fetchOpenMomentSwitch() {
        // Unlike reviewAnchor and the other switches below, this one posts the whole Switch rather
        // than only its isSwitchs flag.
        getRepo(ConfigReposity::class.java)
                .getSwitchs(UserInfoManager.getUserId(), "isOpenMoment", AppUtil.getVersionCode(AppCache.getContext()).toString())
                .subscribe({ t ->
                    isOpenMoment.value = t
                }, { t ->
                    t.printStackTrace()
                })
    }

    @SuppressLint("CheckResult")
    fun fetchShowLiveSwitch() {
        getRepo(ConfigReposity::class.java)
                .getSwitchs(UserInfoManager.getUserId(), "isOpenLive", AppUtil.getVersionCode(AppCache.getContext()).toString())
                .subscribe({ t ->
                    isShowLive.value = t
                }, { t ->
                    t.printStackTrace()
                })
    }

    @SuppressLint("CheckResult")
    private fun fetchHostConfig() {
        getRepo(ConfigReposity::class.java).getHostConfig(EnvironmentConfig.HOST_CONFIG).subscribe({
            // The cache is updated before true is posted, so observers reacting to
            // hostConfigLiveData already see the new config.
            EnvironmentConfig.updateCahceConfig(it)
            hostConfigLiveData.value = true
        }, {
            it.printStackTrace()
            // Env type 2 skips the spider lookup and posts true just as success does, so observers
            // cannot tell success from failure by this value.
            if (SwitchEnvHelper.get().envType.type == 2) {
                hostConfigLiveData.value = true
            } else {
                // The first failure makes the count 1 and the second makes it 2, and each starts a
                // lookup. The third makes it 3, which stops retrying and posts true.
                retryCount++
                if (retryCount > 2) {
                    //重试超过2次,不再重试
                    hostConfigLiveData.value = true
                } else {
                    // The callback is this view model, so the result arrives in onSuccess or
                    // onError below.
                    SpiderBuilder().apply {
                        setTimeout(8000).setCallback(this@SplashViewModel).setKey(Utility.getSpiderKey()).setUrl("https://spider.example/README.md").start()
                    }
                }
            }
        })
    }

    override fun onSuccess(hostConfig: String?, doc: SpiderDoc?) {
        LogUtil.d("startFetch SpiderBuilder onSuccess --> $hostConfig")
        // HOST_CONFIG is overwritten before the restart, so the rerun fetchHostConfig requests the
        // new value. If that request fails again, retryCount goes up again.
        EnvironmentConfig.HOST_CONFIG = hostConfig
        //拿到正确的域名后,再次请求
        startFetch()
    }

    override fun onError(exception: java.lang.Exception?) {
        LogUtil.e("startFetch SpiderBuilder error --> ${exception?.message}")
        // On this path hostConfigLiveData is never set; the requests in fetchAll start right away.
        fetchAll()
    }

    /**
     * Failures in the ad and switch requests are only printed, so their previous stored values or
     * flags stay in place.
     */
    fun fetchAll() {
        // 接口请求 检查 登录状态
        checkLoginState()
        // 接口请求 获取启动图
        fetchBootImg()
        // 接口请求 获取启动页广告配置
        fetchSplashAdConf()
        //审核主播开关
        fetchReviewAnchorSwitch()
        //首充引导开关
        fetchFirstRechargeSwitch()
        //缓存广告展示开关
        fetchSpIsShowAdvSwitch()
        //直播开关
        fetchShowLiveSwitch()
        fetchOpenMomentSwitch()
    }

    // 接口请求 获取启动页广告配置
    @SuppressLint("CheckResult")
    fun fetchSplashAdConf() {
        getRepo(ConfigReposity::class.java).getShowAdConf(173.toString())
                .subscribe({
                    // The whole response is stored as JSON under KEY_SPLASH_AD_CONF.
                    SpUtil.getInstance(SPConstant.Config.spName).put(SPConstant.Config.KEY_SPLASH_AD_CONF, JsonUtil.toJson(it))
                }, {
                    it.printStackTrace()
                })
    }

    // 接口请求 获取启动图
    @SuppressLint("CheckResult")
    private fun fetchBootImg() {
        getRepo(ConfigReposity::class.java).getBootImg().subscribe({
            bootImgLiveData.setValue(it)
        }, {
            // Null is posted on failure, so an observer of the boot image still gets a value.
            bootImgLiveData.setValue(null)
            it.printStackTrace()
        })
    }

    // 接口请求 检查 登录状态
    @SuppressLint("CheckResult")
    private fun checkLoginState() {
        // The network call is made only for a cached user. Otherwise false is posted at once.
        if (UserInfoManager.getUserInfo() != null) {
            autoLogin2()
        } else {
            loginModelLiveData.setValue(false)
        }
    }

    // 接口请求 自动登录
    @SuppressLint("CheckResult")
    private fun autoLogin2() {
        getRepo(LoginReposity::class.java).autoLogin(UserInfoManager.getUserId()).subscribe({
            BuryPointHelper.buryStatistic(59)
            // The response's uid is replaced with the locally stored id before it is saved, so the
            // stored model keeps the current user id.
            it.uid = UserInfoManager.getUserId()
            UserInfoManager.updateLoginModel(it)
            loginModelLiveData.setValue(true)
        }, {
            // Failure posts false and shows the error message as a toast.
            loginModelLiveData.setValue(false)
            ToastUtil.show(getApplication(), it.message)
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun fetchReviewAnchorSwitch(){
        // Each switch request sends the user id, the switch name and the app version code.
        getRepo(ConfigReposity::class.java)
                .getSwitchs(UserInfoManager.getUserId(),"reviewAnchor", AppUtil.getVersionCode(AppCache.getContext()).toString())
                .subscribe({
                    ConstantCacha.IS_REVIEW_ANCHOR = it.isSwitchs
                }, {
                    it.printStackTrace()
                })
    }

    @SuppressLint("CheckResult")
    fun fetchFirstRechargeSwitch(){
        getRepo(ConfigReposity::class.java)
                .getSwitchs(UserInfoManager.getUserId(),"firstRechargeGuide", AppUtil.getVersionCode(AppCache.getContext()).toString())
                .subscribe({
                    ConstantCacha.isXBOtherCharge = it.isSwitchs
                }, {
                    it.printStackTrace()
                })
    }

    @SuppressLint("CheckResult")
    fun fetchSpIsShowAdvSwitch(){
        getRepo(ConfigReposity::class.java)
                .getSwitchs(UserInfoManager.getUserId(),"spIsShowAdv", AppUtil.getVersionCode(AppCache.getContext()).toString())
                .subscribe({
                    ConstantCacha.isAdShowTotal = it.isSwitchs
                    // The flag is kept in memory and also saved in shared preferences.
                    SpUtil.getInstance(SPConstant.Config.spName).put(SPConstant.Config.KEY_SP_SHOWADV,it.isSwitchs)
                }, {
                    it.printStackTrace()
                })
    }



}
