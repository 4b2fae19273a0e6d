/*
 * Sets the global EnvironmentConfig.turnplate flag by comparing the logged-in user's level with a
 * GameTurnplate threshold.
 */
package com.talbevia.live.activity.main

import com.galmeto.base.bean.GameTurnplate
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import io.reactivex.functions.Consumer

internal object GameLevelShowConditionConsumer : Consumer<GameTurnplate> {
    override fun accept(it: GameTurnplate) {
        checkGameLevelShow(it)
    }
    private fun checkGameLevelShow(it: GameTurnplate) {
        // A level of 5 with turnplate 5 gives true, and with 6 gives false.
        // UserInfoManager.loginModel must already be set.
        EnvironmentConfig.turnplate = UserInfoManager.loginModel!!.level.lev >= it.turnplate
    }
}
