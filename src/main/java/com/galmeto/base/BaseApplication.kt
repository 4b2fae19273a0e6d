/*
 * Application base whose onCreate starts the shared app cache, copies the subclass's app id and
 * chanic into static fields, and loads the environment config. It then starts the HTTP helper with
 * the host from that config. The companion keeps these values for code that has no Application
 * instance, and it also builds the share config and exits the app.
 */
package com.galmeto.base

import android.app.Application
import android.content.Context
import android.os.Process
import com.galmeto.base.config.AppHttpConfig
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.HttpErrorHandler
import com.quararen.http.HttpHelper
import com.quararen.renovace2.RenovaceCode
import com.quararen.share.ShareConfig
import com.quararen.share.UShare
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.quararen.ut.constans.Constants
import com.quararen.ut.helper.ActivityManager
import io.reactivex.plugins.RxJavaPlugins

/**
 * The app's base: its context, hosts and HTTP client are set up before anything else runs.
 */
abstract class BaseApplication : Application() {

    abstract fun getChanic(): String

    abstract fun getAppId(): Int

    override fun onCreate() {
        super.onCreate()
        AppCache.init(this)
        appId = getAppId()
        chanic = getChanic()
        // Must run before the next lines, which read EnvironmentConfig.HOST_URL.
        EnvironmentConfig.init(this)
        RenovaceCode.successCode = 200
        HttpHelper.init(this, EnvironmentConfig.HOST_URL, AppHttpConfig::class.java, Constants.DEBUG)
        // Errors that reach no subscriber go to HttpErrorHandler; with no handler set, RxJava
        // rethrows them and crashes the app.
        RxJavaPlugins.setErrorHandler(HttpErrorHandler())
    }

    companion object {
        /**
         * Set in onCreate; until then appId is 0 and chanic is empty.
         */
        @JvmField
        var appId = 0

        @JvmField
        var chanic = ""

        /**
         * How long, in seconds, the user watched before logging in.
         */
        var watchTime = 0L

        /**
         * Statics with the same names as the instance getters, for callers that have no
         * Application.
         */
        fun getAppId() = appId

        fun getChanic() = chanic

        fun newShareConfig(): ShareConfig = ShareConfig("YOUR_UMENG_APP_KEY")
            .setQQKv("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
            .setWechatKv("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")

        /**
         * The share SDK starts for real only once the user agreed to the protocol.
         */
        fun initUShare(context: Context) {
            // Read from the protocolConfig preferences; false when it was never stored.
            val agreed = SpUtil.of("protocolConfig").getBoolean("isAgreeProtocol", false)
            UShare.init(context, newShareConfig().setChannel(chanic), agreed)
        }

        fun exitAPP(killProcess: Boolean) {
            // All tracked activities are finished first; with killProcess true, the process is
            // then killed at once.
            ActivityManager.getInstance().finishAll()
            if (killProcess) {
                Process.killProcess(Process.myPid())
            }
        }
    }
}
