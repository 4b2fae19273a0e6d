/*
 * Copies the isSwitchs flag of each received Switch into the global ConstantCacha.isCheckMsg. A
 * null Switch makes the !! throw before anything is assigned.
 */
package com.talbevia.live.activity.main

import com.galmeto.base.bean.Switch
import com.galmeto.base.env.ConstantCacha
import io.reactivex.functions.Consumer

internal object ShowMessageSwitchConsumer : Consumer<Switch> {
    override fun accept(it: Switch?) {
        updateShowMessageSwitch(it)
    }
    private fun updateShowMessageSwitch(it: Switch?) {
        ConstantCacha.isCheckMsg = it!!.isSwitchs
    }
}
