package com.galmeto.base.bean

/**
 * A user near by: who (host, and uid for the profile and private chat), where (lbs), what they
 * are doing (state) and how far away (distance, km). Users live now (online_list) open their room
 * like any list item, so this is a LiveModel.
 */
class NearbyModel : LiveModel() {
    var uid: String? = null
    var state: String? = null
    var distance: String? = null
}
