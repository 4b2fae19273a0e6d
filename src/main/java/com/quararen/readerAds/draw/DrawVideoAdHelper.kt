/*
 * Loads one full-screen draw-feed express ad per request through TTAdNative, sized to the screen
 * in dp, and hands the rendered view to onRenderSuccess. loadAd builds a preload slot from sizeDp.
 * A successful load stores the first ad in adList, attaches an interaction listener and calls
 * render. The loading flag is cleared on a failed load or by either render callback, so a new load
 * is refused until the previous one ends that way. onDestroy destroys every ad kept in adList on
 * ON_DESTROY.
 */
package com.quararen.readerAds.draw

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.quararen.readerAds.AdsHelper
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil

/**
 * onRenderSuccess receives only a non-null view produced after a successful render.
 */
class DrawVideoAdHelper(
    private val context: Context,
    lifecycle: Lifecycle,
    adId: String,
    isDownLoadAppTip: Boolean = true,
    handler: AdsHelper.OnLoadAdSimpleHandler? = null,
    val onRenderSuccess: (View) -> Unit
) : AdsHelper(context, lifecycle, adId, isDownLoadAppTip, handler) {

    private val mTTAdNative: TTAdNative by lazy {
        TTAdSdk.getAdManager().createAdNative(context)
    }

    /**
     * Screen width and height in pixels go through ViewUtil.px2dp once, on first use, giving
     * [widthDp, heightDp] in that order, which buildSlot reads by index.
     */
    private val sizeDp: List<Float> by lazy {
        listOf(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight())
            .map { ViewUtil.px2dp(it).toFloat() }
    }

    private fun buildSlot(
        screenSize: List<Float>,
        adCount: Int
    ): AdSlot {
        // The express view is requested at exactly screenSize[0] by screenSize[1] dp, the full
        // screen; adCount is passed as-is and loadAd always asks for 1.
        val slotBuilder = AdSlot.Builder()
            .setCodeId(this.mAdId)
            .setExpressViewAcceptedSize(screenSize[0], screenSize[1])
            .setSupportDeepLink(true)
            .setAdCount(adCount)
            .setAdLoadType(TTAdLoadType.PRELOAD)
        return slotBuilder.build()
    }

    private val adList: ArrayList<TTNativeExpressAd> by lazy {
        ArrayList<TTNativeExpressAd>()
    }

    private var loading = false

    fun loadAd() {
        // The flag is reset on load error, on an empty result and in both render callbacks, so a
        // load that succeeds but never reports a render outcome keeps later calls ignored.
        if (loading) return
        loading = true
        val adSlot = buildSlot(sizeDp, 1)
        mTTAdNative.loadExpressDrawFeedAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(p0: Int, p1: String?) {
                loading = false
                loadHandler?.onFail()
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                if (ads.isNullOrEmpty()) {
                    loadHandler?.onFail()
                    loading = false
                    return
                }
                loadHandler?.onSuccess()
                // Only the first returned ad is kept and rendered; it is stored before render so
                // onDestroy can release it even if rendering never completes.
                adList.add(ads[0])
                ads[0].setExpressInteractionListener(object :
                    TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onAdClicked(p0: View?, p1: Int) {}

                    override fun onAdShow(p0: View?, p1: Int) {}

                    override fun onRenderFail(p0: View?, p1: String?, p2: Int) {
                        loading = false
                    }

                    override fun onRenderSuccess(p0: View?, p1: Float, p2: Float) {
                        loading = false
                        // A null view is dropped, so the caller gets no notice in that case.
                        p0?.apply { onRenderSuccess(this) }
                    }

                })
                ads[0].render()
            }
        })
    }

    /**
     * 界面销毁时回收广告
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Ads are destroyed but the list is not cleared, so every ad added stays in adList for the
        // helper's lifetime.
        adList.forEach { it.destroy() }
    }
}
