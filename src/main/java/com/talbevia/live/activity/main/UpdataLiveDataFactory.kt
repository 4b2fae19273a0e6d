/*
 * Supplies empty MutableLiveData<UpDataModel> holders from one shared, stateless object usable as
 * a no-argument function; every call builds a new holder.
 */
package com.talbevia.live.activity.main

import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.UpDataModel

class UpdataLiveDataFactory private constructor() :
  () -> MutableLiveData<UpDataModel> {
  companion object {
    private val singletonInstance: UpdataLiveDataFactory =
      UpdataLiveDataFactory()

    @JvmStatic
    fun getInstance(): UpdataLiveDataFactory = singletonInstance
  }

  override fun invoke(): MutableLiveData<UpDataModel> = createLiveData()

  fun createLiveData(): MutableLiveData<UpDataModel> = MutableLiveData()
}
