/*
 * Holds the raw sound resource ids for the lucky wheel and the fortify screens behind read-only
 * companion properties. Callers read values such as GameConfig.luckyBgRes without creating an
 * instance.
 */
package com.quararen.game.luckypan

import com.quararen.game.R

/**
 * <p>类描述：游戏中音频、动画等配置
 */
class GameConfig {

    companion object {
        private val luckyPointRaw = R.raw.game_lucky_point
        private val luckyBgRaw = R.raw.game_lucky_bg
        private val luckyShowWinRaw = R.raw.game_lucky_show_win
        private val luckyStartRaw = R.raw.game_lucky_start
        private val luckyStopRaw = R.raw.game_lucky_stop
        private val fortifiedFailRaw = R.raw.game_fortified_fail
        private val fortifiedSuccessRaw = R.raw.game_fortified_success


        /**
         * Each getter returns its private id unchanged, so changing a sound means changing only
         * the matching private field.
         */
        val luckyPointRes: Int
            get() = luckyPointRaw

        val luckyBgRes: Int
            get() = luckyBgRaw

        val luckyShowWinRes: Int
            get() = luckyShowWinRaw

        val luckyStartRes: Int
            get() = luckyStartRaw

        val luckyStopRes: Int
            get() = luckyStopRaw

        val fortifiedFailRes: Int
            get() = fortifiedFailRaw

        val fortifiedSuccessRes: Int
            get() = fortifiedSuccessRaw

    }
}
