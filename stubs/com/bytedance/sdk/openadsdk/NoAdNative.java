// Stand-in for the Pangle ad SDK (a service): every load answers onError(code, "no ad") on the main thread.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

final class NoAdNative implements TTAdNative {
    /** Pangle's "no ad filled" code. */
    static final int NO_AD = 20001;

    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        answerNoAd(listener);
    }

    @Override
    public void loadExpressDrawFeedAd(AdSlot adSlot, NativeExpressAdListener listener) {
        answerNoAd(listener);
    }

    @Override
    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        answerNoAd(listener);
    }

    private void answerNoAd(final NativeExpressAdListener listener) {
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, "no ad");
            }
        });
    }
}
