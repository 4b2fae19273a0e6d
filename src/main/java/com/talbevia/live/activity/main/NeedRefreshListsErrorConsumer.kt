/*
 * Logs failures of the needRefreshLists stream at error level with the throwable's message; it
 * touches no preferences, so any list saved earlier stays as it was.
 */
package com.talbevia.live.activity.main

import com.quararen.logger.LogUtil
import io.reactivex.functions.Consumer

class NeedRefreshListsErrorConsumer private constructor() :
  Consumer<Throwable> {
  companion object {
    private val singletonInstance: NeedRefreshListsErrorConsumer =
      NeedRefreshListsErrorConsumer()

    @JvmStatic
    fun getInstance(): NeedRefreshListsErrorConsumer = singletonInstance
  }

  override fun accept(t: Throwable) {
    logRefreshError(t)
  }

  fun logRefreshError(error: Throwable) {
    LogUtil.e("needRefreshLists error -->${error.message}")
  }
}
