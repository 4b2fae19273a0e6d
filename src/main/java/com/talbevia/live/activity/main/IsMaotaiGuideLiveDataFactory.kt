/*
 * Supplies empty MutableLiveData<MaoTaiGuideBean> holders from one shared, stateless object that
 * can be passed wherever a no-argument function returning that holder is expected.
 */
package com.talbevia.live.activity.main

import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.MaoTaiGuideBean

class IsMaotaiGuideLiveDataFactory private constructor() :
  () -> MutableLiveData<MaoTaiGuideBean> {
  companion object {
    private val singletonInstance: IsMaotaiGuideLiveDataFactory =
      IsMaotaiGuideLiveDataFactory()

    @JvmStatic
    fun getInstance(): IsMaotaiGuideLiveDataFactory = singletonInstance
  }

  override fun invoke(): MutableLiveData<MaoTaiGuideBean> = createLiveData()

  /**
   * Each call builds a new holder with no value set, so observers receive nothing until a value is
   * posted.
   */
  fun createLiveData(): MutableLiveData<MaoTaiGuideBean> = MutableLiveData()
}
