package com.quararen.datasource

enum class FetchStrategy {
    /** Always the request; a result is saved to the local copy. */
    ApiFirst,

    /** The local copy when it was refreshed in this process, else the request. */
    AppFirst,

    /** Any stored local copy, else the request. */
    CacheFirst
}
