/*
 * RxJava error handler that prints the throwable's stack trace only.
 */
package com.talbevia.live.activity.main


import io.reactivex.functions.Consumer

internal object GetSwitchsErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}
