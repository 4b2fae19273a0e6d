/*
 * Router callback for room navigation that logs failure messages at error level and does nothing
 * on success.
 */
package com.talbevia.live.activity.main.homepage.pages

import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouterCallBack

class GotoRoomCallback : PRouterCallBack {
    override fun onFailure(type: PRouterCallBack.TYPE?, message: String?) {
        LogUtil.e(message)
    }

    override fun onSuccess() {
    }
}
