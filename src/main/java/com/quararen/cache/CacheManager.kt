/*
 * Singleton that returns the SpUtil store for a given name.
 */
package com.quararen.cache

import com.quararen.ut.SpUtil

object CacheManager {

    @JvmStatic
    fun getInstance(): CacheManager = this

    fun getACache(name: String): CacheInterface = SpUtil.getInstance(name)
}
