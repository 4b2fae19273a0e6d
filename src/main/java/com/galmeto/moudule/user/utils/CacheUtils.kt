package com.galmeto.moudule.user.utils

import com.quararen.ut.AppCache
import java.io.File
import java.util.Locale

/**
 * The app's cache: the internal cache folder plus the external one when present.
 */
class CacheUtils {

    private val cacheDirs: List<File>
        get() {
            val context = AppCache.getContext()
            return listOfNotNull(context.cacheDir, context.externalCacheDir)
        }

    /** Total size of the cache folders, formatted like "1.5MB". */
    val cacheSize: String
        get() = formatSize(cacheDirs.sumOf { sizeOf(it) })

    /** Deletes everything inside the cache folders, keeping the folders themselves. */
    fun clearCache() {
        cacheDirs.forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0L else file.length()

    private fun formatSize(bytes: Long): String {
        val kb = bytes / 1024.0
        return when {
            kb < 1 -> "0KB"
            kb < 1024 -> String.format(Locale.US, "%.1fKB", kb)
            kb < 1024 * 1024 -> String.format(Locale.US, "%.1fMB", kb / 1024)
            else -> String.format(Locale.US, "%.1fGB", kb / 1024 / 1024)
        }
    }
}
