package com.galmeto.base.bean

/**
 * The nearby page: users live now (online_list, shown as a grid on top) and the others
 * (offline_list).
 */
class NearAllBean {
    var online_list: List<NearbyModel>? = null
    var offline_list: List<NearbyModel>? = null
}
