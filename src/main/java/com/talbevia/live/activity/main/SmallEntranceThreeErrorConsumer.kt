/*
 * Prints the stack trace of every RxJava error passed in; the single shared instance holds no
 * state, so reuse across subscriptions is harmless.
 */
package com.talbevia.live.activity.main

import io.reactivex.functions.Consumer

class SmallEntranceThreeErrorConsumer private constructor() :
  Consumer<Throwable> {
  companion object {
    private val singletonInstance: SmallEntranceThreeErrorConsumer =
      SmallEntranceThreeErrorConsumer()

    @JvmStatic
    fun getInstance(): SmallEntranceThreeErrorConsumer = singletonInstance
  }

  override fun accept(t: Throwable) {
    printError(t)
  }

  fun printError(e: Throwable) {
    e.printStackTrace()
  }
}
