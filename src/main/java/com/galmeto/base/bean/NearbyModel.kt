package com.galmeto.base.bean

/**
 * A user near by: who, where, what they are doing and how far away (km).
 */
class NearbyModel {
    var host = Host()
    var lbs = Lbs()
    var state: String? = null
    var distance: String? = null

    class Host {
        var uid: String? = null
        var username: String? = null
        var avatar: String? = null
    }

    class Lbs {
        var address: String? = null
    }
}
