package com.galmeto.base.bean

/**
 * One page of a list paged by last_id: send last_id back to get the next page; "-1" means there
 * are no more pages.
 */
class LastIdModel<T> {
    var last_id: String = "-1"
    var list: List<T> = emptyList()
}
