package com.galmeto.base.bean

/**
 * The answer to a single-moment request: the moment as the only item of list, or an empty list.
 */
class SingMomentModel {
    var list: List<MomentModel> = emptyList()
}
