package com.talbevia.live.activity.main

import com.galmeto.base.bean.LimitGameLvModel
import com.quararen.logger.LogUtil
import io.reactivex.functions.Consumer

internal object InitLinkMicLevelConsumer : Consumer<LimitGameLvModel> {
    override fun accept(it: LimitGameLvModel) {
        // the server answers only the code; the level rule itself is checked again when a mic is requested
        LogUtil.d("limitGameLv loaded")
    }
}
