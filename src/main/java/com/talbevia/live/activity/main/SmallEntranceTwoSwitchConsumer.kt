/*
 * Records the isSwitchs flag of each emitted Switch in the global ConstantCacha.smallEntranceTwo,
 * each new value replacing the one stored before it.
 */
package com.talbevia.live.activity.main

import com.galmeto.base.bean.Switch
import com.galmeto.base.env.ConstantCacha
import io.reactivex.functions.Consumer

class SmallEntranceTwoSwitchConsumer private constructor() : Consumer<Switch> {
  companion object {
    private val singletonInstance: SmallEntranceTwoSwitchConsumer =
      SmallEntranceTwoSwitchConsumer()

    @JvmStatic
    fun getInstance(): SmallEntranceTwoSwitchConsumer = singletonInstance
  }

  override fun accept(t: Switch) {
    storeSmallEntranceTwo(t)
  }

  fun storeSmallEntranceTwo(s: Switch) {
    ConstantCacha.smallEntranceTwo = s.isSwitchs
  }
}
