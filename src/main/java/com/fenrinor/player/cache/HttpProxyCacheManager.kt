package com.fenrinor.player.cache

import android.content.Context
import android.net.Uri
import com.fenrinor.player.utils.LogUtil
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Downloads videos ahead of playback into the app's cache. A fully downloaded video is played from
 * the local copy.
 */
class HttpProxyCacheManager private constructor() {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val pending: MutableSet<String> = Collections.synchronizedSet(HashSet())
    @Volatile
    private var cacheDir: File? = null

    /**
     * Downloads the video at [url] in the background for later playback. A video is cached whole
     * or not at all, so any [percent] fetches all of it. Nothing happens for an empty or non-http
     * url, or a video already cached or being fetched.
     */
    fun preload(context: Context, url: String?, percent: Int) {
        if (url.isNullOrEmpty() || !(url.startsWith("http://") || url.startsWith("https://"))) return
        val dir = File(context.applicationContext.cacheDir, "video-cache").also { cacheDir = it }
        val target = File(dir, fileName(url))
        if (target.exists() || !pending.add(url)) return
        executor.execute {
            try {
                download(url, target)
            } catch (e: IOException) {
                LogUtil.e("preload failed: $url", e)
            } finally {
                pending.remove(url)
            }
        }
    }

    /** The local copy of a fully preloaded video, else [uri] itself. */
    fun getCachedUri(uri: Uri): Uri {
        val dir = cacheDir ?: return uri
        val scheme = uri.scheme ?: return uri
        if (scheme != "http" && scheme != "https") return uri
        val file = File(dir, fileName(uri.toString()))
        return if (file.exists()) Uri.fromFile(file) else uri
    }

    private fun download(url: String, target: File) {
        target.parentFile?.mkdirs()
        val part = File(target.path + ".part")
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 15_000
            connection.readTimeout = 15_000
            if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode}")
            val length = connection.contentLengthLong
            val total = connection.inputStream.use { input ->
                part.outputStream().use { output -> input.copyTo(output) }
            }
            if ((length <= 0 || total >= length) && part.renameTo(target)) return
            part.delete()
        } finally {
            connection.disconnect()
        }
    }

    private fun fileName(url: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(url.toByteArray())
        val name = digest.joinToString("") { "%02x".format(it) }
        val path = Uri.parse(url).lastPathSegment ?: ""
        val dot = path.lastIndexOf('.')
        return if (dot >= 0 && path.length - dot <= 5) name + path.substring(dot) else name
    }

    companion object {
        private val INSTANCE by lazy { HttpProxyCacheManager() }

        @JvmStatic
        fun getInstance(): HttpProxyCacheManager = INSTANCE
    }
}
