/*
 * Click handling that drops repeat taps.
 */
package com.quararen.lib.rx

import android.view.View
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

object RxViewUtil {

    /**
     * Only the first click in each window passes; taps at 0, 400 and 1100 ms deliver those at 0
     * and 1100.
     */
    private const val THROTTLE_MILLIS = 1000L

    @JvmStatic
    fun throttleClick(view: View, onClick: Consumer<View>): Disposable =
        Observable.create<View> { emitter ->
            view.setOnClickListener { if (!emitter.isDisposed) emitter.onNext(it) }
            // Disposing the returned Disposable clears the view's click listener; subscribing
            // replaces any listener set before.
            emitter.setCancellable { view.setOnClickListener(null) }
        }
            .throttleFirst(THROTTLE_MILLIS, TimeUnit.MILLISECONDS)
            .subscribe(onClick)
}
