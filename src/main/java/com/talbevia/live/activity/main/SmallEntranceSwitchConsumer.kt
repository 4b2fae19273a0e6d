/*
 * Writes the isSwitchs flag of every emitted Switch into the global ConstantCacha.smallEntrance,
 * replacing the value set by any earlier emission.
 */
package com.talbevia.live.activity.main

import com.galmeto.base.bean.Switch
import com.galmeto.base.env.ConstantCacha
import io.reactivex.functions.Consumer

class SmallEntranceSwitchConsumer private constructor() : Consumer<Switch> {
  companion object {
    private val singletonInstance: SmallEntranceSwitchConsumer =
      SmallEntranceSwitchConsumer()

    @JvmStatic
    fun getInstance(): SmallEntranceSwitchConsumer = singletonInstance
  }

  override fun accept(t: Switch) {
    storeSmallEntrance(t)
  }

  fun storeSmallEntrance(s: Switch) {
    ConstantCacha.smallEntrance = s.isSwitchs
  }
}
