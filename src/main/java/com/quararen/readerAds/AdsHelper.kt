/*
 * Base for the ad helpers: construction obtains a TTAdNative loader from the shared AdsManager for
 * the given context and registers the helper on the given lifecycle. Subclasses load ads for mAdId
 * and report through the optional handler.
 */
package com.quararen.readerAds

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

import com.bytedance.sdk.openadsdk.TTAdNative

abstract class AdsHelper(
    activityContext: Context,
    lifecycle: Lifecycle,
    protected var mAdId: String,
    protected var isDownLoadAppTip: Boolean = true,
    protected var loadHandler: OnLoadAdSimpleHandler? = null
) : LifecycleObserver{
    protected var adNative: TTAdNative

    init {
        adNative = AdsManager.getManager().createAdNative(activityContext)
        // Registering here lets a subclass's annotated lifecycle methods run without the caller
        // adding the observer itself.
        lifecycle.addObserver(this)
    }

    /**
     * onSuccess, onProgress and onDismiss default to doing nothing, while onFail must be
     * implemented.
     */
    interface OnLoadAdSimpleHandler {
        fun onSuccess() {

        }
        fun onProgress(progress: Int) {

        }
        fun onFail()
        fun onDismiss() {}
    }
}
