/*
 * Handles RxJava errors by writing one fixed debug log line; neither the throwable's message nor
 * its stack trace is recorded.
 */
package com.talbevia.live.activity.main

import com.quararen.logger.LogUtil
import io.reactivex.functions.Consumer

class SingListErrorConsumer private constructor() : Consumer<Throwable> {
  companion object {
    private val singletonInstance: SingListErrorConsumer =
      SingListErrorConsumer()

    @JvmStatic
    fun getInstance(): SingListErrorConsumer = singletonInstance
  }

  override fun accept(t: Throwable) {
    logSingListError(t)
  }

  fun logSingListError(e: Throwable) {
    LogUtil.d("singList--> error")
  }
}
