// Stand-in for the app's okdownload setup helper (in no served artifact): installs the default
// OkDownload singleton with the application context.
package com.liulishuo.okdownload;

import android.app.Application;

public final class OkDownloadExt {

    private OkDownloadExt() {
    }

    public static void init(Application application) {
        try {
            OkDownload.setSingletonInstance(new OkDownload.Builder(application).build());
        } catch (IllegalArgumentException alreadySet) {
            // OkDownload was set up before; keep that instance.
        }
    }
}
