/*
 * Writes the isSwitchs flag of every emitted Switch into the global ConstantCacha.smallWhisper,
 * where the latest emission replaces any earlier value.
 */
package com.talbevia.live.activity.main

import com.galmeto.base.bean.Switch
import com.galmeto.base.env.ConstantCacha
import io.reactivex.functions.Consumer

class SmallWhisperSwitchConsumer private constructor() : Consumer<Switch> {
  companion object {
    private val singletonInstance: SmallWhisperSwitchConsumer =
      SmallWhisperSwitchConsumer()

    @JvmStatic
    fun getInstance(): SmallWhisperSwitchConsumer = singletonInstance
  }

  override fun accept(t: Switch) {
    storeSmallWhisper(t)
  }

  fun storeSmallWhisper(s: Switch) {
    ConstantCacha.smallWhisper = s.isSwitchs
  }
}
