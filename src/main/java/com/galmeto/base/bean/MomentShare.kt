package com.galmeto.base.bean

/**
 * What sharing a moment shows (title, desc, the author's avatar as the image). addHeat is the heat
 * the share added, as a decimal string; authRandStr confirms the share afterwards.
 */
class MomentShare {
    var title: String = ""
    var desc: String = ""
    var avatar: String = ""
    var addHeat: String = "0"
    var authRandStr: String = ""
}
