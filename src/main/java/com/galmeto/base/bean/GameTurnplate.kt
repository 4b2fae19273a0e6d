package com.galmeto.base.bean

/**
 * The user level from which the turntable game is shown.
 */
class GameTurnplate {
    var turnplate: Int = 0
}
