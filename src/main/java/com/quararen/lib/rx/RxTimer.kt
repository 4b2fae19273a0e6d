/*
 * Second-by-second countdown delivered on the main thread.
 */
package com.quararen.lib.rx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

object RxTimer {

    @JvmStatic
    fun countDown(seconds: Int): Observable<Long> {
        val total = seconds.coerceAtLeast(0).toLong()
        // Emits total at once, then one less each second; for 3 that is 3, 2, 1, 0, four items,
        // then it completes. Negative input counts as 0.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(total + 1)
            .map { total - it }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
