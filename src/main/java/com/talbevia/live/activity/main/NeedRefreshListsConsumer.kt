/*
 * Saves each emitted list of strings as JSON in the app-config preferences under the key
 * needRefreshLists, logging the list size before the write.
 */
package com.talbevia.live.activity.main

import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.constants.SPConstant
import io.reactivex.functions.Consumer

class NeedRefreshListsConsumer private constructor() : Consumer<List<String>> {
  companion object {
    private val singletonInstance: NeedRefreshListsConsumer =
      NeedRefreshListsConsumer()

    @JvmStatic
    fun getInstance(): NeedRefreshListsConsumer = singletonInstance
  }

  override fun accept(t: List<String>) {
    saveRefreshLists(t)
  }

  fun saveRefreshLists(date: List<String>) {
    LogUtil.e("needRefreshLists  -->${date.size}")
    // An empty list is still written, as its JSON form, after a log line reporting size 0; every
    // emission writes to the same key.
    SpUtil.getInstance(SPConstant.AppConfig.spName)
      .putString("needRefreshLists", JsonUtil.toJson(date))
  }
}
