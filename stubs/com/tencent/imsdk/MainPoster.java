// Stand-in for the Tencent IM SDK (native, a service): runs the hub's callbacks on the main thread.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

final class MainPoster {

    private static Handler handler;

    private MainPoster() {
    }

    /** Posts to the main thread; without a main looper (plain JVM) the task runs at once. */
    static synchronized void post(Runnable task) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            task.run();
            return;
        }
        if (handler == null) {
            handler = new Handler(main);
        }
        handler.post(task);
    }
}
