/*
 * Handles RxJava errors by printing each throwable's stack trace to standard error; one stateless
 * instance, created with the class, is shared through getInstance.
 */
package com.talbevia.live.activity.main

import io.reactivex.functions.Consumer

class LivingAppPayErrorConsumer private constructor() : Consumer<Throwable> {
  companion object {
    private val singletonInstance: LivingAppPayErrorConsumer =
      LivingAppPayErrorConsumer()

    @JvmStatic
    fun getInstance(): LivingAppPayErrorConsumer = singletonInstance
  }

  override fun accept(t: Throwable) {
    printError(t)
  }

  fun printError(throwable: Throwable) {
    throwable.printStackTrace()
  }
}
