/*
 * Chooses between a local copy and the request by FetchStrategy; with no cache provider, fetch
 * returns the request unchanged.
 */
package com.quararen.datasource

import com.quararen.datasource.cache.LocalCacheProvide
import io.reactivex.Observable

/**
 * One request, optionally backed by a local copy. fetch() gives the Observable to subscribe to.
 */
class SimpleDataSource<T>(
    private val localCacheProvide: LocalCacheProvide<T>? = null,
    private val provideStrategy: FetchStrategy = FetchStrategy.ApiFirst,
    private val obtainApiService: (() -> Observable<T>)? = null,
    private val fRequest: (() -> Observable<T>)? = null
) {

    fun fetch(): Observable<T> {
        // fRequest wins over obtainApiService, and the chosen lambda runs even when a local copy
        // is returned later; with neither lambda the result completes empty.
        val request = (fRequest ?: obtainApiService)?.invoke() ?: Observable.empty()
        val cache = localCacheProvide ?: return request
        val local = when (provideStrategy) {
            FetchStrategy.ApiFirst -> null
            FetchStrategy.AppFirst -> if (cache.checkLocalAvailable()) cache.loadFromLocal() else null
            FetchStrategy.CacheFirst -> cache.loadFromLocal()
        }
        // A local copy is emitted alone, and the request is never subscribed.
        if (local != null) {
            return Observable.just(local)
        }
        // Each item is saved before it reaches the subscriber.
        return request.doOnNext { cache.saveToLocal(it) }
    }
}
