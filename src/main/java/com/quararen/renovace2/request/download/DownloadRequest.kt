/*
 * Downloads one URL into a file with OkHttp, reporting events on the main thread. start checks
 * savePath and the URL and posts onDownloadStart. It then queues the call, and save streams the
 * body into a .tmp sibling. Once the body ends, the tmp file is either renamed over the target or
 * deleted, and onDownloadComplete follows. Any IOException thrown along the way becomes
 * onDownloadError instead.
 */
package com.quararen.renovace2.request.download

import com.quararen.http.HttpHelper
import com.quararen.ut.MainThreadHelper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * A GET of url saved to savePath. The body is written to "<savePath>.tmp" and renamed only once
 * fully received, so a broken download never leaves a half file under savePath.
 */
class DownloadRequest(private val url: String) {

    /**
     * Must be set before start, otherwise start reports an error and sends nothing.
     */
    private var savePath: String? = null

    fun savePath(path: String): DownloadRequest = apply { savePath = path }

    fun start(l: DownloadListener) {
        val target = savePath
        if (target.isNullOrEmpty()) {
            onMain { l.onDownloadError(IllegalStateException("DownloadRequest has no savePath")) }
            return
        }
        // A malformed URL makes the builder throw. That failure is reported without touching the
        // network.
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            onMain { l.onDownloadError(e) }
            return
        }
        onMain { l.onDownloadStart() }
        HttpHelper.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onMain { l.onDownloadError(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // The use block closes the response whether save returns or throws.
                    response.use { save(it, File(target), l) }
                } catch (e: IOException) {
                    onMain { l.onDownloadError(e) }
                }
            }
        })
    }

    private fun save(response: Response, file: File, l: DownloadListener) {
        if (!response.isSuccessful) {
            throw IOException("HTTP ${response.code} ${response.message}")
        }
        val body = response.body ?: throw IOException("empty body")
        // contentLength is -1 when the server sent no length.
        val total = body.contentLength()
        file.parentFile?.mkdirs()
        val tmp = File(file.absolutePath + ".tmp")
        var written = 0L
        body.byteStream().use { input ->
            tmp.outputStream().use { output ->
                val buffer = ByteArray(8 * 1024)
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) break
                    output.write(buffer, 0, read)
                    written += read
                }
            }
        }
        // With total 1000, 1000 bytes written is complete, while 600 bytes leaves the tmp file
        // deleted and complete false. With total -1, any length counts as complete.
        val complete = total < 0 || written == total
        if (complete) {
            // Any old file is removed first so the rename has no file in its way.
            if (file.exists()) file.delete()
            if (!tmp.renameTo(file)) {
                tmp.delete()
                throw IOException("cannot move download to ${file.absolutePath}")
            }
        } else {
            tmp.delete()
        }
        // Runs for both complete and short bodies. Only an exception leads to onDownloadError.
        onMain { l.onDownloadComplete(written, total, complete) }
    }

    private fun onMain(action: () -> Unit) {
        MainThreadHelper.runOnMainThread(Runnable { action() })
    }
}
