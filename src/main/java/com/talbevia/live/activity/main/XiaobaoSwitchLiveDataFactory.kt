/*
 * Supplies empty MutableLiveData<Switch> holders from one shared, stateless object usable as a
 * no-argument function.
 */
package com.talbevia.live.activity.main

import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.Switch

class XiaobaoSwitchLiveDataFactory private constructor() :
  () -> MutableLiveData<Switch> {
  companion object {
    private val singletonInstance: XiaobaoSwitchLiveDataFactory =
      XiaobaoSwitchLiveDataFactory()

    @JvmStatic
    fun getInstance(): XiaobaoSwitchLiveDataFactory = singletonInstance
  }

  override fun invoke(): MutableLiveData<Switch> = createLiveData()

  /**
   * Each call builds a fresh holder, separate from those returned by other calls or factories.
   */
  fun createLiveData(): MutableLiveData<Switch> = MutableLiveData()
}
