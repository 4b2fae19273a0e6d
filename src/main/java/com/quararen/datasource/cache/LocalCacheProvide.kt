package com.quararen.datasource.cache

/**
 * A local copy of one request's data.
 */
interface LocalCacheProvide<T> {
    /**
     * True when the local copy was refreshed in this process, so it may stand for the request.
     */
    fun checkLocalAvailable(): Boolean = false

    fun loadFromLocal(): T?

    fun saveToLocal(data: T)
}
