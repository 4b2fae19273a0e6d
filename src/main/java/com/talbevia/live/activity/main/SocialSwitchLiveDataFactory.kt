/*
 * Supplies empty MutableLiveData<Switch> holders from one shared, stateless object that can be
 * called as a no-argument function.
 */
package com.talbevia.live.activity.main

import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.Switch

class SocialSwitchLiveDataFactory private constructor() :
  () -> MutableLiveData<Switch> {
  companion object {
    private val singletonInstance: SocialSwitchLiveDataFactory =
      SocialSwitchLiveDataFactory()

    @JvmStatic
    fun getInstance(): SocialSwitchLiveDataFactory = singletonInstance
  }

  override fun invoke(): MutableLiveData<Switch> = createLiveData()

  /**
   * Each call builds a new holder that is separate from those made by the other Switch factory.
   */
  fun createLiveData(): MutableLiveData<Switch> = MutableLiveData()
}
