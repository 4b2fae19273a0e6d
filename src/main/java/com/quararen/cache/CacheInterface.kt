/*
 * Named key-value store that CacheManager.getACache hands out from SpUtil.
 */
package com.quararen.cache

interface CacheInterface {

    fun getString(key: String): String?

    fun putStringSet(key: String, value: Set<String>?)

    fun <T> getObject(key: String): T?
}
