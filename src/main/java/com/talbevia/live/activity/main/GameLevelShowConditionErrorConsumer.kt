/*
 * On error it prints the stack trace and forces EnvironmentConfig.turnplate to false, so a failed
 * request never keeps an earlier true value.
 */
package com.talbevia.live.activity.main

import com.galmeto.base.env.EnvironmentConfig
import io.reactivex.functions.Consumer

internal object GameLevelShowConditionErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        handleError(it)
    }
    private fun handleError(it: Throwable) {
        it.printStackTrace()
        EnvironmentConfig.turnplate = false
    }
}
