/*
 * Prints each received throwable's stack trace to standard error; the shared instance from
 * getInstance keeps no state between calls.
 */
package com.talbevia.live.activity.main

import io.reactivex.functions.Consumer

class SmallWhisperErrorConsumer private constructor() : Consumer<Throwable> {
  companion object {
    private val singletonInstance: SmallWhisperErrorConsumer =
      SmallWhisperErrorConsumer()

    @JvmStatic
    fun getInstance(): SmallWhisperErrorConsumer = singletonInstance
  }

  override fun accept(t: Throwable) {
    printError(t)
  }

  fun printError(e: Throwable) {
    e.printStackTrace()
  }
}
