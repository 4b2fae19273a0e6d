/*
 * Static entry point for sharing and third-party login. Every method hands its arguments unchanged
 * to one UShareProcessor and returns what it returns. readInit maps to realInit, and getUserInfo
 * maps to getPlatformInfo. Apart from isInstall, results arrive through the listeners passed in
 * rather than through return values.
 */
package com.quararen.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quararen.share.umeng.UShareProcessor;

public final class UShare {
    /**
     * Created when the class loads and shared by every caller.
     */
    private static final IShareProcessor processor = new UShareProcessor();

    /**
     * Private, so the class is used only through its static methods.
     */
    private UShare() {
    }

    public static void init(Context context, ShareConfig config, boolean initNow) {
        processor.init(context, config, initNow);
    }

    public static void readInit(Context context, ShareConfig config) {
        processor.realInit(context, config);
    }

    public static boolean isInstall(Activity activity, Platform platform) {
        return processor.isInstall(activity, platform);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        processor.onActivityResult(requestCode, resultCode, data);
    }

    public static void deleteOauth(Activity activity, Platform platform, UAuthListener listener) {
        processor.deleteOauth(activity, platform, listener);
    }

    public static void oauthLogin(Activity activity, Platform platform, UAuthListener listener) {
        processor.oauthLogin(activity, platform, listener);
    }

    public static void getUserInfo(Activity activity, Platform platform, UAuthListener listener) {
        processor.getPlatformInfo(activity, platform, listener);
    }

    public static void share(Activity activity, UShareEntity entity, UShareListener listener) {
        processor.share(activity, entity, listener);
    }
}
