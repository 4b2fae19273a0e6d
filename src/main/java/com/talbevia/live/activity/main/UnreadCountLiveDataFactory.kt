/*
 * Supplies empty MutableLiveData<Int> holders from one shared, stateless object usable as a
 * no-argument function.
 */
package com.talbevia.live.activity.main

import androidx.lifecycle.MutableLiveData

class UnreadCountLiveDataFactory private constructor() :
  () -> MutableLiveData<Int> {
  companion object {
    private val singletonInstance: UnreadCountLiveDataFactory =
      UnreadCountLiveDataFactory()

    @JvmStatic
    fun getInstance(): UnreadCountLiveDataFactory = singletonInstance
  }

  override fun invoke(): MutableLiveData<Int> = createLiveData()

  /**
   * A new holder has no value, so its value reads as null rather than 0 until one is set.
   */
  fun createLiveData(): MutableLiveData<Int> = MutableLiveData()
}
