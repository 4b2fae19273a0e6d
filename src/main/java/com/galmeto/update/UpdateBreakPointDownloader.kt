package com.galmeto.update

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import com.galmeto.update.callback.IupdateDialogCallBack
import com.quararen.logger.LogUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads an apk on a background thread, resuming a partial file with a Range request, and
 * installs it through a FileProvider. Every callback runs on the main thread.
 */
class UpdateBreakPointDownloader(context: Context) {

    private val appContext: Context = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var callback: IupdateDialogCallBack<Boolean>? = null
    private var task: Task? = null
    private var worker: Thread? = null
    private var apkFile: File? = null
    private var fileProviderName = ""

    /**
     * showProgress is true when the user started the download and watches its progress; a silent
     * download (false) that finds the apk already there asks for the update dialog instead.
     */
    fun download(
        code: String,
        url: String,
        fileProviderName: String,
        showProgress: Boolean,
        callback: IupdateDialogCallBack<Boolean>
    ) {
        this.fileProviderName = fileProviderName
        this.callback = callback
        val target = targetFile(code, url)
        apkFile = target
        if (target.exists()) {
            post {
                if (showProgress) callback.onDownloadComplete(true) else callback.onShowUpdateDialog()
            }
            return
        }
        // A running download keeps going and reports to the new callback.
        if (isRunning()) {
            return
        }
        val newTask = Task()
        task = newTask
        worker = Thread({
            // One download at a time, so a retry never writes the same file as a stopping one.
            synchronized(LOCK) { runDownload(url, target, newTask) }
        }, "apk-update").apply { start() }
    }

    fun isDownloaded(code: String, url: String): Boolean {
        return targetFile(code, url).exists()
    }

    fun install() {
        val file = apkFile
        if (file == null || !file.exists()) {
            LogUtil.e("update: no downloaded apk to install")
            return
        }
        try {
            val uri = FileProvider.getUriForFile(appContext, fileProviderName, file)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            appContext.startActivity(intent)
        } catch (e: Exception) {
            LogUtil.e("update: install failed: $e")
        }
    }

    /**
     * Stops quietly; the partial file stays for the next download to resume.
     */
    fun stop() {
        task?.stopped = true
    }

    /**
     * Stops like stop() and reports onDownloadCanceled if a download was running.
     */
    fun cancel() {
        val running = isRunning()
        stop()
        if (running) {
            post { callback?.onDownloadCanceled() }
        }
    }

    private fun isRunning(): Boolean {
        val current = task ?: return false
        return !current.stopped && worker?.isAlive == true
    }

    private fun runDownload(url: String, target: File, task: Task) {
        if (task.stopped) {
            return
        }
        // An earlier download of the same file may have finished while this one waited.
        if (target.exists()) {
            post { callback?.onDownloadComplete(true) }
            return
        }
        val part = File(target.path + ".part")
        var connection: HttpURLConnection? = null
        try {
            var downloaded = if (part.exists()) part.length() else 0L
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            if (downloaded > 0) {
                connection.setRequestProperty("Range", "bytes=$downloaded-")
            }
            val responseCode = connection.responseCode
            val append = responseCode == HttpURLConnection.HTTP_PARTIAL
            if (!append) {
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    // 416: the partial file does not fit the server's file; start fresh next time.
                    part.delete()
                    throw IOException("HTTP $responseCode")
                }
                // The server ignored the range and sends the whole file.
                downloaded = 0L
            }
            val length = connection.getHeaderField("Content-Length")?.toLongOrNull() ?: -1L
            val total = if (length >= 0) downloaded + length else -1L
            var lastPercent = -1
            connection.inputStream.use { input ->
                FileOutputStream(part, append).use { output ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    while (true) {
                        if (task.stopped) {
                            return
                        }
                        val read = input.read(buffer)
                        if (read < 0) {
                            break
                        }
                        output.write(buffer, 0, read)
                        downloaded += read
                        val percent = if (total > 0) (downloaded * 100 / total).toInt() else 0
                        if (percent != lastPercent) {
                            lastPercent = percent
                            val current = downloaded
                            post { callback?.onUpdateProgress(current, total) }
                        }
                    }
                }
            }
            if (total > 0 && downloaded < total) {
                throw IOException("connection closed at $downloaded of $total bytes")
            }
            if (!part.renameTo(target)) {
                throw IOException("cannot rename ${part.path}")
            }
            post { callback?.onDownloadComplete(true) }
        } catch (e: Exception) {
            LogUtil.e("update: download failed: $e")
            if (!task.stopped) {
                post { callback?.onDownloadFailed() }
            }
        } finally {
            connection?.disconnect()
        }
    }

    private fun targetFile(code: String, url: String): File {
        val dir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: appContext.cacheDir
        // The url is part of the name, so a new url for the same version is downloaded afresh.
        return File(dir, "update_${code}_${Integer.toHexString(url.hashCode())}.apk")
    }

    private fun post(action: () -> Unit) {
        mainHandler.post { action() }
    }

    private class Task {
        @Volatile
        var stopped = false
    }

    companion object {
        private val LOCK = Any()
        private const val TIMEOUT_MS = 15_000
        private const val BUFFER_SIZE = 8 * 1024
    }
}
