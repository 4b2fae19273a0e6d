/*
 * Copies the isSwitchs flag of each Switch received from an RxJava stream into the global
 * ConstantCacha.isFirstRechargeGuide, overwriting any earlier value.
 */
package com.talbevia.live.activity.main

import com.galmeto.base.bean.Switch
import com.galmeto.base.env.ConstantCacha
import io.reactivex.functions.Consumer

internal object FirstRechargeGuideConsumer : Consumer<Switch> {
    override fun accept(it: Switch) {
        updateFirstRechargeGuide(it)
    }
    private fun updateFirstRechargeGuide(it: Switch) {
        ConstantCacha.isFirstRechargeGuide = it.isSwitchs
    }
}
