/*
 * Acts as the error callback for statistic reports and only prints the stack trace, so a failed
 * report never saves a marker.
 */
package com.galmeto.base

import io.reactivex.functions.Consumer

internal object BuryStatisticErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
