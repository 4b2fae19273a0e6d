/*
 * Copies the isSwitchs flag of each emitted Switch into the global
 * ConstantCacha.smallEntranceThree, so that field always reflects the most recent Switch received.
 */
package com.talbevia.live.activity.main

import com.galmeto.base.bean.Switch
import com.galmeto.base.env.ConstantCacha
import io.reactivex.functions.Consumer

class SmallEntranceThreeSwitchConsumer private constructor() : Consumer<Switch> {
  companion object {
    private val singletonInstance: SmallEntranceThreeSwitchConsumer =
      SmallEntranceThreeSwitchConsumer()

    @JvmStatic
    fun getInstance(): SmallEntranceThreeSwitchConsumer = singletonInstance
  }

  override fun accept(t: Switch) {
    storeSmallEntranceThree(t)
  }

  fun storeSmallEntranceThree(s: Switch) {
    ConstantCacha.smallEntranceThree = s.isSwitchs
  }
}
