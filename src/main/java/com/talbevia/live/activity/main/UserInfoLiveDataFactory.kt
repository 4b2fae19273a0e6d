/*
 * Supplies empty MutableLiveData<UserInfo> holders from one shared, stateless object usable as a
 * no-argument function; no holder is cached between calls.
 */
package com.talbevia.live.activity.main

import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.UserInfo

class UserInfoLiveDataFactory private constructor() :
  () -> MutableLiveData<UserInfo> {
  companion object {
    private val singletonInstance: UserInfoLiveDataFactory =
      UserInfoLiveDataFactory()

    @JvmStatic
    fun getInstance(): UserInfoLiveDataFactory = singletonInstance
  }

  override fun invoke(): MutableLiveData<UserInfo> = createLiveData()

  fun createLiveData(): MutableLiveData<UserInfo> = MutableLiveData()
}
