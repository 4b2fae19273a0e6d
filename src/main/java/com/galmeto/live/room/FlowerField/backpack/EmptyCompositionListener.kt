/*
 * A Lottie composition-loaded listener whose callback ignores the loaded composition and returns
 * at once.
 */
package com.galmeto.live.room.FlowerField.backpack

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieOnCompositionLoadedListener

internal object EmptyCompositionListener : LottieOnCompositionLoadedListener {
    override fun onCompositionLoaded(composition: LottieComposition) {
    }
}
