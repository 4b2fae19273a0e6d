/*
 * Copies the isSwitchs flag of every emitted Switch into the global ConstantCacha.isLivingAppPay,
 * where any code reading that field sees it.
 */
package com.talbevia.live.activity.main

import com.galmeto.base.bean.Switch
import com.galmeto.base.env.ConstantCacha
import io.reactivex.functions.Consumer

class LivingAppPaySwitchConsumer private constructor() : Consumer<Switch> {
  companion object {
    private val singletonInstance: LivingAppPaySwitchConsumer =
      LivingAppPaySwitchConsumer()

    @JvmStatic
    fun getInstance(): LivingAppPaySwitchConsumer = singletonInstance
  }

  override fun accept(t: Switch) {
    storeLivingAppPay(t)
  }

  fun storeLivingAppPay(data: Switch) {
    // Plain assignment, so each new Switch replaces the previous value rather than combining with
    // it.
    ConstantCacha.isLivingAppPay = data.isSwitchs
  }
}
