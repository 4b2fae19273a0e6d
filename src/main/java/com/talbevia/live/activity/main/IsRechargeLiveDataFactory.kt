/*
 * Supplies empty MutableLiveData<IsRechargeModel> holders from one shared, stateless object that
 * can also be called as a no-argument function.
 */
package com.talbevia.live.activity.main

import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.IsRechargeModel

class IsRechargeLiveDataFactory private constructor() :
  () -> MutableLiveData<IsRechargeModel> {
  companion object {
    private val singletonInstance: IsRechargeLiveDataFactory =
      IsRechargeLiveDataFactory()

    @JvmStatic
    fun getInstance(): IsRechargeLiveDataFactory = singletonInstance
  }

  /**
   * Function-style calls go through createLiveData, so both entry points return a new, separate
   * holder; none is cached.
   */
  override fun invoke(): MutableLiveData<IsRechargeModel> = createLiveData()

  fun createLiveData(): MutableLiveData<IsRechargeModel> = MutableLiveData()
}
