// Stand-in for the kding Woodpecker debug tool (not served): does nothing.
package com.kding.woodpeckerlib;

import android.content.Context;

public final class WoodpeckerManager {

    private WoodpeckerManager() {
    }

    public static void start(Context context, String hostUrl, String userId, String appId) {
    }
}
