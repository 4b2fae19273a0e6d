package com.galmeto.base.bean

/**
 * The energy of the silver (two) and gold (three) turnplates: techfitNum of maxTechfitNum, both
 * numbers as text.
 */
class TurnplateTechfit {
    var two: Techfit = Techfit()
    var three: Techfit = Techfit()

    class Techfit {
        var techfitNum: String = "0"
        var maxTechfitNum: String = "0"
    }
}
