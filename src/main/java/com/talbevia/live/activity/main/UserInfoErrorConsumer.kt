/*
 * Shows each RxJava error to the user as a toast containing the throwable's message, using the
 * context from AppCache rather than an Activity.
 */
package com.talbevia.live.activity.main

import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import io.reactivex.functions.Consumer

class UserInfoErrorConsumer private constructor() : Consumer<Throwable> {
  companion object {
    private val singletonInstance: UserInfoErrorConsumer = UserInfoErrorConsumer()

    @JvmStatic
    fun getInstance(): UserInfoErrorConsumer = singletonInstance
  }

  override fun accept(t: Throwable) {
    showError(t)
  }

  fun showError(e: Throwable) {
    // A throwable without a message passes null to ToastUtil.
    ToastUtil.showText(AppCache.getContext(), e.message)
  }
}
