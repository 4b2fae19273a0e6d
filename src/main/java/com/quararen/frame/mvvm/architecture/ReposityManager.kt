/*
 * Process-wide store of repositories keyed by class, each created by reflection on first request;
 * every accessor below returns that same instance.
 */
package com.quararen.frame.mvvm.architecture

import java.util.concurrent.ConcurrentHashMap

/**
 * One instance of each repository class for the whole app.
 */
class ReposityManager private constructor() {
    private val repositories = ConcurrentHashMap<Class<*>, Any>()

    /**
     * Needs a public no-argument constructor; if two threads race, newInstance may run twice, but
     * both callers get the one instance stored first.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getRepo(cls: Class<T>): T = repositories.getOrPut(cls) { cls.newInstance() } as T

    fun <T> getRepository(cls: Class<T>): T = getRepo(cls)

    fun <T> getReposity(cls: Class<T>): T = getRepo(cls)

    fun <T> obtainRepository(cls: Class<T>): T = getRepo(cls)

    fun <T> obtainReposity(cls: Class<T>): T = getRepo(cls)

    fun <T> obtain(cls: Class<T>): T = getRepo(cls)

    fun <T> create(cls: Class<T>): T = getRepo(cls)

    companion object {
        // lazy is synchronized, so only one manager is created.
        private val manager by lazy { ReposityManager() }

        @JvmStatic
        fun getInstance() = manager

        @JvmStatic
        fun get() = manager
    }
}
