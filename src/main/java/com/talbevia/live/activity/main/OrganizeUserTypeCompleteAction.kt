/*
 * RxJava completion Action that only writes a debug log line when run.
 */
package com.talbevia.live.activity.main

import com.quararen.logger.LogUtil
import io.reactivex.functions.Action

internal object OrganizeUserTypeCompleteAction : Action {
    override fun run() {
        LogUtil.d("organizeUserType loaded")
    }
}
