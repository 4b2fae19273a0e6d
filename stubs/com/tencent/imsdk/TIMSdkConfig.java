// Stand-in for the Tencent IM SDK (native, a service): start-up settings (only the app id is kept).
package com.tencent.imsdk;

public class TIMSdkConfig {

    private final int sdkAppId;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }
}
