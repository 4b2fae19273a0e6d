package com.galmeto.base.env

import com.quararen.logger.LogUtil
import io.reactivex.functions.Consumer

/**
 * Errors RxJava could not deliver (the subscriber was gone) are logged, not thrown.
 */
class HttpErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LogUtil.e("undelivered: ${t.message}")
    }
}
