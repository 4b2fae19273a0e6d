package com.galmeto.base.bean

/**
 * The hosts of the API, the web pages, static files and games.
 */
data class HostConfig(
    var qyapi: String? = null,
    var qyweb: String? = null,
    var qynewweb: String? = null,
    var qystatic: String? = null,
    var qygame: String? = null,
    var imsdk_biggroupid: String? = null,
    var privacysc_update_time: String? = null
)
