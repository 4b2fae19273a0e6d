/*
 * Loads one native express feed ad per request, renders it, and delivers the rendered view or null
 * to a caller-supplied callback, with a second callback for dislike choices. loadAds stores the
 * size and both callbacks, builds a preload slot and starts the request. loadAd repeats that
 * request with the stored values, so loadAds must run first or the lateinit fields throw. Loaded
 * ads are kept in adList, which onResume re-renders after at least ten seconds away and onDestroy
 * destroys and empties. A loading flag, set only by loadAd and cleared on failure or a render
 * result, stops overlapping reloads.
 */
package com.quararen.readerAds.news_feed

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.quararen.readerAds.AdsHelper

/**
 * 信息流广告帮助类，处理信息流广告的一些生命周期与缓存等问题
 */
class NewsFeedHelper(
    var context: Context,
    lifecycle: Lifecycle,
    code: String,
    isDownLoadAppTip: Boolean = true,
    handler: AdsHelper.OnLoadAdSimpleHandler? = null
) : AdsHelper(context, lifecycle, code, isDownLoadAppTip, handler) {

    /**
     * 广告加载回调
     */
    val loadHandler2: AdsHelper.OnLoadAdSimpleHandler? = handler

    /**
     * 广告服务
     */
    private val mTTAdNative: TTAdNative by lazy {
        TTAdSdk.getAdManager().createAdNative(context)
    }

    /**
     * 广告容器
     */
    private val adList: ArrayList<TTNativeExpressAd> by lazy {
        ArrayList()
    }
    /**
     * 广告个数
     */
    private var adCount = 1

    /**
     * Set to true only in loadAd; calling loadAds directly neither checks nor sets it, though its
     * callbacks still clear it.
     */
    private var loading = false

    /**
     * 上次界面可见时间
     */
    private var lastResumeTime: Long? = null

    /**
     * 构建广告参数
     */
    fun buildSlot(width: Float, height: Float, adCount: Int): AdSlot {
        val slotBuilder = AdSlot.Builder()
            .setCodeId(this.mAdId)
            .setSupportDeepLink(true)
            //期望模板广告view的size,单位dp
            .setExpressViewAcceptedSize(width, height)
            .setAdCount(adCount)
            .setAdLoadType(TTAdLoadType.PRELOAD)
        return slotBuilder.build()
    }

    /**
     * sizeDp holds [width, height] in dp from the last loadAds call; loadAd reuses it with the two
     * callbacks below, and reading any of them before loadAds has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sizeDp: Array<Float>
    private lateinit var handlerData: (View?) -> Unit
    private lateinit var handleDislike: (View?) -> Unit

    /**
     * 加载信息流广告
     *
     * @param sizeDp        广告大小
     * @param activity      上下文
     * @param handlerData   回调函数
     */
    fun loadAds(
        sizeDp: Array<Float>,
        activity: Activity,
        handlerData: (View?) -> Unit,
        handleDislike: (View?) -> Unit
    ) {
        // adCount is changed nowhere else, so every request asks for a single ad.
        adCount = 1
        this.sizeDp = sizeDp
        this.handlerData = handlerData
        this.handleDislike = handleDislike
        val width = sizeDp[0]
        // A one-element array leaves height at 0f, e.g. [360f] requests a view 360 dp wide with
        // height 0; an empty array fails at sizeDp[0].
        val height = if (sizeDp.size > 1) sizeDp[1] else 0f
        val adSlot = buildSlot(width, height, adCount)
        // 加载信息流广告
        mTTAdNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {
                Log.e("NewsFeedHelper", "loadListAd failed - $code -$message")
                // On error only failure is reported and handlerData is not called, unlike the
                // empty-result branch.
                loadHandler2?.onFail()
                loading = false
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                // Success is reported only when an ad was returned; an empty result reports
                // failure and then passes null to handlerData.
                if (ads.isNotEmpty()) {
                    loadHandler2?.onSuccess()
                    ads[0].setExpressInteractionListener(object :
                        TTNativeExpressAd.ExpressAdInteractionListener {
                        override fun onAdClicked(p0: View?, p1: Int) {}

                        override fun onAdShow(p0: View?, p1: Int) {}
                        override fun onRenderFail(p0: View?, p1: String?, p2: Int) {
                            loading = false
                        }

                        override fun onRenderSuccess(p0: View?, p1: Float, p2: Float) {
                            loading = false
                            Log.e("HAOPAI", "onRenderSuccess")
                            handlerData.invoke(p0)
                        }
                    })
                    // Only the first ad is kept, added before render so later onResume and
                    // onDestroy calls reach it.
                    adList.add(ads[0])
                    ads[0].render()
                    ads[0].setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
                            override fun onShow() {}

                            override fun onSelected(
                                position: Int,
                                value: String?,
                                enforce: Boolean
                            ) {
                                // The callback captures this ad, so handleDislike receives its
                                // expressAdView rather than any view supplied in the callback
                                // arguments.
                                handleDislike.invoke(ads[0].expressAdView)
                            }

                            override fun onCancel() {}
                        })
                } else {
                    loadHandler2?.onFail()
                    handlerData.invoke(null)
                    loading = false
                }
            }
        })
    }

    /**
     * Reuses the size and callbacks from the last loadAds call, with the activity given here
     * passed on to setDislikeCallback.
     */
    fun loadAd(activity: Activity) {
        if (loading) return
        loading = true
        loadAds(
            sizeDp,
            activity,
            handlerData,
            handleDislike = handleDislike
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        adList.forEach {
            it.destroy()
        }
        // Clearing after destroy leaves nothing for a later onResume to render.
        adList.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // The first resume only records the time; a later one re-renders every kept ad when at
        // least 10 000 ms have passed, e.g. last resume at 5 000 and now at 16 000 gives 11 000
        // ms, so render runs. An exception from render is caught by runCatching and skips the
        // remaining ads in that pass.
        if (lastResumeTime != null) {
            val now = System.currentTimeMillis()
            if (now - lastResumeTime!! >= 10 * 1000) {
                runCatching {
                    adList.forEach {
                        it.render()
                    }
                }
            }
        }
        // The timestamp updates on every resume, so the interval counts from the previous resume,
        // not from the last render.
        lastResumeTime = System.currentTimeMillis()
    }

}
