// Stand-in for the Pangle ad SDK (a service): hands out ad loaders that serve no ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new NoAdNative();
    }

    public String getSDKVersion() {
        return "stand-in";
    }
}
