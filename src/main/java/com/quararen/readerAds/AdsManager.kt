/*
 * Process-wide entry point to the ad SDK. init starts the SDK with the app id, app name and
 * display, debug and async flags, and logs the outcome. getManager fetches the SDK's TTAdManager
 * on first call, caches it under a class lock, and returns the cached instance afterwards.
 * AdsHelper's constructor uses it to create ad loaders.
 */
package com.quararen.readerAds

import android.content.Context
import android.util.Log

import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.quararen.readerAds.impl.PrivateCustomController

object AdsManager {
    /**
     * Assigned only inside getManager's synchronized block, and never replaced once set.
     */
    private lateinit var _manager: TTAdManager

    fun init(context: Context, appName: String, adAppId: String, allowShowNotify: Boolean, debug: Boolean, asyncInit: Boolean) {
        TTAdSdk.init(
            context,
            //全量配置
            TTAdConfig.Builder()
                .appId(adAppId)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(allowShowNotify)//评估合理使用, 是否允许sdk展示通知栏提示,若设置该项为false，则可能会导致通知栏不显示下载进度
                .debug(debug)
                .directDownloadNetworkType(4)//允许直接下载的网络状态集合,默认没有网络环境
                .supportMultiProcess(false)//是否支持多进程,true支持
                .customController(PrivateCustomController())
                .asyncInit(asyncInit)
                .build(),
            object : TTAdSdk.InitCallback {
                override fun success() {

                    Log.i("AdsManager", "init success")
                }

                // A failure is only logged, and init gives its caller no signal of the outcome.
                override fun fail(code: Int, msg: String?) {
                    Log.e("ReaderManager", "init error: $code - $msg")
                }
            })
    }

    fun getManager(): TTAdManager {
        synchronized(AdsManager::class.java) {
            // Checking and assigning under the same lock stops concurrent first calls from
            // fetching the manager twice.
            if(!this::_manager.isInitialized)
            {
                _manager = TTAdSdk.getAdManager()
            }
        }
        return _manager
    }

}
