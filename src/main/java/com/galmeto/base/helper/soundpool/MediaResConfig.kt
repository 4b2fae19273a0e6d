package com.galmeto.base.helper.soundpool

import com.galmeto.base.R

/**
 * The raw sound resources the app plays through MediaManager.
 */
object MediaResConfig {
    /** Played when coins are rewarded. */
    val EFFECT_COIN_REWORD: Int = R.raw.effect_coin_reword
}
