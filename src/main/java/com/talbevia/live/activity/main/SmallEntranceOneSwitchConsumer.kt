/*
 * Stores the isSwitchs flag of each emitted Switch in the global ConstantCacha.smallEntranceOne,
 * so readers of that field see the latest emission.
 */
package com.talbevia.live.activity.main

import com.galmeto.base.bean.Switch
import com.galmeto.base.env.ConstantCacha
import io.reactivex.functions.Consumer

class SmallEntranceOneSwitchConsumer private constructor() : Consumer<Switch> {
  companion object {
    private val singletonInstance: SmallEntranceOneSwitchConsumer =
      SmallEntranceOneSwitchConsumer()

    @JvmStatic
    fun getInstance(): SmallEntranceOneSwitchConsumer = singletonInstance
  }

  override fun accept(t: Switch) {
    storeSmallEntranceOne(t)
  }

  fun storeSmallEntranceOne(s: Switch) {
    // Overwrites unconditionally; a later Switch replaces whatever value was set before.
    ConstantCacha.smallEntranceOne = s.isSwitchs
  }
}
