/*
 * Turns RxJava errors into a toast showing the throwable's message, taking the context from
 * AppCache so no Activity reference is needed.
 */
package com.talbevia.live.activity.main

import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import io.reactivex.functions.Consumer

class MiddleButtonConfigErrorConsumer private constructor() :
  Consumer<Throwable> {
  companion object {
    private val singletonInstance: MiddleButtonConfigErrorConsumer =
      MiddleButtonConfigErrorConsumer()

    @JvmStatic
    fun getInstance(): MiddleButtonConfigErrorConsumer = singletonInstance
  }

  override fun accept(t: Throwable) {
    showError(t)
  }

  fun showError(e: Throwable) {
    // The message is passed unchanged; a throwable without a message hands null to ToastUtil.
    ToastUtil.showText(AppCache.getContext(), e.message)
  }
}
