package com.galmeto.base.bean

/**
 * A module of downloadable resources ("h5game"): each resource has a key, its url under the static
 * host and last_time, its version.
 */
class RemoteRes {
    var module: String? = null
    var resource: List<ResourceBean> = emptyList()

    class ResourceBean {
        var resKey: String? = null
        var url: String? = null
        var last_time: Long = 0
    }
}
