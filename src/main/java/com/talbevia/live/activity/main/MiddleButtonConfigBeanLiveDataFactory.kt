/*
 * Supplies empty MutableLiveData<MiddleButtonConfigBean> holders from one shared, stateless object
 * that works as a no-argument function.
 */
package com.talbevia.live.activity.main

import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.MiddleButtonConfigBean

class MiddleButtonConfigBeanLiveDataFactory private constructor() :
  () -> MutableLiveData<MiddleButtonConfigBean> {
  companion object {
    private val singletonInstance: MiddleButtonConfigBeanLiveDataFactory =
      MiddleButtonConfigBeanLiveDataFactory()

    @JvmStatic
    fun getInstance(): MiddleButtonConfigBeanLiveDataFactory = singletonInstance
  }

  /**
   * Delegates to createLiveData, so calling the object and calling the method give the same kind
   * of result: a fresh holder each time, never a reused one.
   */
  override fun invoke(): MutableLiveData<MiddleButtonConfigBean> =
    createLiveData()

  fun createLiveData(): MutableLiveData<MiddleButtonConfigBean> =
    MutableLiveData()
}
