// Stand-in for the Umeng share SDK's sign-in API (not served): reaches no service and answers on the main thread with a fixed identity per platform for this installation.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static final String PREFS = "umeng_standin";
    private static final String KEY_ID = "id";
    private static UMShareAPI instance;
    private Context context;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        // Answers true for every platform, where the library reports whether that platform's app
        // is installed on the device.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener, ACTION_DELETE, new HashMap<>());
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener, ACTION_AUTHORIZE, identity(activity, platform));
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener, ACTION_GET_PROFILE, identity(activity, platform));
    }

    private void answer(final SHARE_MEDIA platform, final UMAuthListener listener, final int action,
                        final Map<String, String> data) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, action, data));
    }

    private Map<String, String> identity(Activity activity, SHARE_MEDIA platform) {
        // The id joins the lowercased platform name with a random UUID saved in private
        // preferences, so QQ gives "qq_" plus that UUID on every call until the app's data is
        // cleared.
        String id = platform.name().toLowerCase(Locale.ROOT) + "_" + installationId(activity);
        Map<String, String> data = new HashMap<>();
        data.put("uid", id);
        data.put("unionid", id);
        data.put("openid", "open_" + id);
        data.put("name", platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE
                ? "WeChat user" : platform.name() + " user");
        data.put("gender", "男");
        data.put("iconurl", "");
        return data;
    }

    private String installationId(Activity activity) {
        Context base = context != null ? context : activity;
        SharedPreferences prefs = base.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
