package com.galmeto.base.bean

/**
 * The hosts of the API, the web pages, static files and games.
 */
data class HostConfig(
    var qyapi: String? = null,
    var qyweb: String? = null,
    var qynewweb: String? = null,
    var qystatic: String? = null,
    var qygame: String? = null
)
