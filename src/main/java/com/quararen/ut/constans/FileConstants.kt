/*
 * Cache folder path ending in a separator. It prefers external cache storage and falls back to the
 * internal cache dir.
 */
package com.quararen.ut.constans

import android.content.Context
import com.quararen.ut.AppCache
import java.io.File

object FileConstants {

    private var cachePath: String? = null

    @JvmStatic
    fun init(context: Context) {
        cachePath = resolveCachePath(context)
    }

    val CACHE_PATH: String
        get() = cachePath ?: resolveCachePath(AppCache.getContext()).also { cachePath = it }

    private fun resolveCachePath(context: Context): String {
        val dir = context.externalCacheDir ?: context.cacheDir
        dir.mkdirs()
        return dir.absolutePath + File.separator
    }
}
