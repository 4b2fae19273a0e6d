package com.galmeto.base.bean

/**
 * What opening a room red packet gave: coin is the amount as text, "0" when nothing was won.
 */
class RoomRedpackOpenResult {
    var coin: String = "0"
}
