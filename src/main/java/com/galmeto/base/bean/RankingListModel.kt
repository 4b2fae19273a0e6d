package com.galmeto.base.bean

/**
 * One row of a ranking board: the user, the ranked value as text (numval), the user level and,
 * on the family board, the family grade (A, B, C or S).
 */
class RankingListModel {
    var uid: String = ""
    var nickname: String? = null
    var avatar: String? = null
    var numval: String = "0"
    var level: Int = 0
    var familyLevel: String? = null
}
