/*
 * Keeps one GameTurnplate in memory, tagged with the user id that was current when it was saved,
 * and hands it back only while that same user is current. Nothing is written to storage.
 */
package com.galmeto.base.service.provide

import com.quararen.datasource.cache.LocalCacheProvide
import com.galmeto.annotation.Provider
import com.galmeto.base.bean.GameTurnplate
import com.galmeto.base.helper.UserInfoManager

@Provider(providerKey = "GameTurnplateProvide")
class GameTurnplateProvide : LocalCacheProvide<GameTurnplate> {

    companion object {
        /**
         * Lives in the companion object, so every instance shares this value until the process
         * ends.
         */
        var gameTurnplat: GameTurnplate? = null
        var lastUserId = 0

    }

    override fun checkLocalAvailable(): Boolean {
        return super.checkLocalAvailable()
    }

    override fun loadFromLocal(): GameTurnplate? {
        // Only hand out the cached value if it belongs to the current user
        if (UserInfoManager.getUserId() == lastUserId) {
            return gameTurnplat
        }
        // A different user gets null, for example a save under id 5 followed by a read under id 7.
        return null
    }

    override fun saveToLocal(data: GameTurnplate) {
        lastUserId = UserInfoManager.getUserId()
        gameTurnplat = data
    }

}
