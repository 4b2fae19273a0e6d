// Stand-in for the app's beauty SDK wrapper (native SenseAR engine, not on a JVM): init always reports that no beauty engine started.
package com.quararen.beautify;

import android.content.Context;

public final class BeautifyManager {
    private BeautifyManager() {
    }

    /** True when the beauty engine started; there is no engine here, so false. */
    public static boolean init(Context context, BeautyConfig config) {
        return false;
    }
}
