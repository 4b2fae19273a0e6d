/*
 * Supplies empty MutableLiveData<SignList> holders from one shared, stateless object usable as a
 * no-argument function; each call builds a new holder.
 */
package com.talbevia.live.activity.main

import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.SignList

class SingListLiveDataFactory private constructor() :
  () -> MutableLiveData<SignList> {
  companion object {
    private val singletonInstance: SingListLiveDataFactory =
      SingListLiveDataFactory()

    @JvmStatic
    fun getInstance(): SingListLiveDataFactory = singletonInstance
  }

  override fun invoke(): MutableLiveData<SignList> = createLiveData()

  fun createLiveData(): MutableLiveData<SignList> = MutableLiveData()
}
