// Stand-in for Fresco's initializer (its native image pipeline cannot load on a JVM): does nothing.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public final class Fresco {

    private Fresco() {
    }

    public static void initialize(Context context) {
    }
}
