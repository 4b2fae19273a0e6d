/*
 * Loads one template banner ad into a container and manages it afterwards. loadBannerAd derives
 * the height from width and ratio and requests a preload slot for mAdId. On load it shows the
 * first ad, sets its slide interval and dislike handling, and renders it. The ad is held only
 * weakly in adRef, which dislike, onResume and onDestroy use to destroy it. On later resumes,
 * reloadCallback asks the owner to load again.
 */
package com.quararen.readerAds.banner

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.quararen.readerAds.AdsHelper

import java.lang.ref.WeakReference

class BannerAdHelper(
    context: Context,
    var slideTime: Int,
    lifecycle: Lifecycle,
    code: String,
    isDownLoadAppTip: Boolean = true,
    handler: AdsHelper.OnLoadAdSimpleHandler? = null
) : AdsHelper(context, lifecycle, code, isDownLoadAppTip, handler) {

    /**
     * A null or cleared reference makes onResume treat the banner as gone.
     */
    var adRef: WeakReference<TTNativeExpressAd>? = null
    /**
     * Renames the generated setter so it does not clash on the JVM with setReloadCallback, which
     * takes the same parameter type.
     */
    @set:JvmName("assignReloadCallback")
    var reloadCallback: (()->Unit)? = null

    /** The same as assigning reloadCallback, for callers that use the setter form. */
    fun setReloadCallback(callback: () -> Unit) {
        reloadCallback = callback
    }
    var context: Context = context

    fun buildSlot(widthDp: Float, heightDp: Float) = AdSlot
        .Builder()
        .setCodeId(mAdId)
        .setSupportDeepLink(true)
        .setExpressViewAcceptedSize(widthDp, heightDp) //期望个性化模板广告view的size,单位dp
        .setAdCount(1) //模版广告需要设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看
        .setAdLoadType(TTAdLoadType.PRELOAD)//推荐使用，用于标注此次的广告请求用途为预加载（当做缓存）还是实时加载，方便后续为开发者优化相关策略
        .build()

    fun loadBannerAd(widthDp: Float,
                     //宽高比，宽：高
                     widthHeightRatio: Double,
                     //显示banner的容器
                     bannerContainer: ViewGroup,
                     activity: Activity) {


        // Example: widthDp 360 with ratio 6.4 gives heightDp 56.25.
        val heightDp = widthDp / widthHeightRatio

        Log.i("loadBannerAd", "widthDp=$widthDp, heightDp=$heightDp")

        val adSlot = buildSlot(widthDp, heightDp.toFloat())

        // Cleared before the request, so the container stays empty if the load fails.
        bannerContainer.removeAllViews()

        adNative.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                Log.e("BannerAdHelper", "loadBannerExpressAd error: $code-$message")
                loadHandler?.onFail()
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                // Fires even for a null or empty list, where nothing is shown.
                loadHandler?.onSuccess()
                if(ads?.isNotEmpty() == true) {
                    val bannerAd = ads[0]
                    adRef = WeakReference(bannerAd)
                    bannerAd.setSlideIntervalTime(slideTime)
                    bannerContainer.removeAllViews()
                    bannerContainer.addView(bannerAd.expressAdView)
                    bannerAd.setDislikeCallback(activity, createDislikeCallback(bannerContainer))
                    bannerAd.render()
                }
            }
        })
    }

    fun createDislikeCallback(container: ViewGroup) = object: TTAdDislike.DislikeInteractionCallback {
        override fun onSelected(position: Int, value: String?, enforce: Boolean) {
            container.removeAllViews()
            // Destroying and clearing means the next onResume sees no ad and reloads at once, with
            // no wait for the time limit.
            adRef?.get()?.destroy()
            adRef?.clear()
        }

        override fun onCancel() {

        }

        override fun onShow() {

        }

    }

    /**
     * Null until the first resume, so the first resume never triggers a reload.
     */
    var lastResumeTime: Long? = null
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
       if(adRef?.get() != null) {
           lastResumeTime?.let {
               // Example: a resume at 100000 ms followed by one at 125000 ms gives a gap of 25000,
               // which exceeds 20000, so the ad is destroyed and a reload is requested.
               if(System.currentTimeMillis() - it > 20000) {
                   adRef?.get()?.destroy()
                   reloadCallback?.invoke()
               }
           }
       } else if (lastResumeTime != null) {
           reloadCallback?.invoke()
       }
        // Set on every resume, so the gap is measured from the previous resume, not from when the
        // ad loaded.
        lastResumeTime = System.currentTimeMillis()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        adRef?.get()?.destroy()
        adRef?.clear()
    }
}
