/*
 * An RxJava error consumer that prints each throwable's stack trace; a null argument makes the !!
 * throw instead.
 */
package com.talbevia.live.activity.main

import io.reactivex.functions.Consumer

internal object CheckUpdataErrorHandler : Consumer<Throwable> {
    override fun accept(it: Throwable?) {
        handleError(it)
    }
    private fun handleError(it: Throwable?) {
        it!!.printStackTrace()
    }
}
