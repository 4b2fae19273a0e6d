/*
 * Prints the stack trace of each RxJava error it receives; being stateless, the single instance
 * from getInstance can serve any number of subscriptions.
 */
package com.talbevia.live.activity.main

import io.reactivex.functions.Consumer

class SmallEntranceErrorConsumer private constructor() : Consumer<Throwable> {
  companion object {
    private val singletonInstance: SmallEntranceErrorConsumer =
      SmallEntranceErrorConsumer()

    @JvmStatic
    fun getInstance(): SmallEntranceErrorConsumer = singletonInstance
  }

  override fun accept(t: Throwable) {
    printError(t)
  }

  fun printError(e: Throwable) {
    e.printStackTrace()
  }
}
