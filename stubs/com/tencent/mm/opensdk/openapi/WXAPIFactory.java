// Stand-in for the WeChat open SDK (a service): the API it makes reports WeChat not installed and sends nothing, so no payment starts.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NotInstalledApi();
    }

    private static final class NotInstalledApi implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public void detach() {
        }
    }
}
