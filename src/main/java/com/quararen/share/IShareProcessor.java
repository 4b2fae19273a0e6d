/*
 * Contract behind UShare's static methods, which all forward to one UShareProcessor. Setup comes
 * as init, with an initNow flag, or realInit without one. Login, user-info, de-authorisation and
 * share calls take an Activity and report through a UAuthListener or UShareListener, while
 * isInstall answers with a boolean.
 */
package com.quararen.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IShareProcessor {
    void realInit(Context context, ShareConfig config);

    void init(Context context, ShareConfig config, boolean initNow);

    boolean isInstall(Activity activity, Platform platform);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void releaseActivity(Activity activity);

    void deleteOauth(Activity activity, Platform platform, UAuthListener authListener);

    void oauthLogin(Activity activity, Platform platform, UAuthListener callback);

    void getPlatformInfo(Activity activity, Platform platform, UAuthListener authListener);

    void share(Activity activity, UShareEntity entity, UShareListener callback);
}
