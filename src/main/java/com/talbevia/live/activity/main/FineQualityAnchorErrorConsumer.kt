package com.talbevia.live.activity.main


import io.reactivex.functions.Consumer

internal object FineQualityAnchorErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // no recommended anchor today: nothing is pushed
        it.printStackTrace()
    }
}
