package com.galmeto.update

import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.core.content.FileProvider
import com.galmeto.update.callback.IupdateDialogCallBack
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import com.quararen.logger.LogUtil
import java.io.File

/**
 * Downloads an apk with okdownload (resuming a partial file), and installs it through a
 * FileProvider. Every callback runs on the main thread.
 */
class UpdateBreakPointDownloader(context: Context) {

    private val appContext: Context = context.applicationContext

    @Volatile
    private var callback: IupdateDialogCallBack<Boolean>? = null
    private var task: DownloadTask? = null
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
        if (isDownloaded(code, url)) {
            if (showProgress) callback.onDownloadComplete(true) else callback.onShowUpdateDialog()
            return
        }
        // A running download of the same url and file keeps going and reports to the new
        // callback; one for another url or version is cancelled, and its end is not reported.
        task?.let {
            if (StatusUtil.isSameTaskPendingOrRunning(it)) {
                if (it.url == url && it.file == target) return
                it.cancel()
            }
        }
        task = DownloadTask.Builder(url, target.parentFile!!)
            .setFilename(target.name)
            .setMinIntervalMillisCallbackProcess(100)
            .setPassIfAlreadyCompleted(true)
            .build()
            .also { it.enqueue(listener) }
    }

    fun isDownloaded(code: String, url: String): Boolean {
        val target = targetFile(code, url)
        return StatusUtil.isCompleted(url, target.parent!!, target.name)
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
        stopped = true
        task?.cancel()
    }

    /**
     * Stops like stop() and reports onDownloadCanceled if a download was running.
     */
    fun cancel() {
        stopped = false
        task?.cancel()
    }

    /** Set by stop(): the cancel that follows is not reported. */
    @Volatile
    private var stopped = false

    private val listener = object : DownloadListener1() {
        override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
            stopped = false
        }

        override fun retry(task: DownloadTask, cause: com.liulishuo.okdownload.core.cause.ResumeFailedCause) {}

        override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {}

        override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
            callback?.onUpdateProgress(currentOffset, totalLength)
        }

        override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
            if (task !== this@UpdateBreakPointDownloader.task) return
            when (cause) {
                EndCause.COMPLETED -> callback?.onDownloadComplete(true)
                EndCause.CANCELED -> if (!stopped) callback?.onDownloadCanceled()
                else -> {
                    LogUtil.e("update: download failed: $cause $realCause")
                    callback?.onDownloadFailed()
                }
            }
        }
    }

    private fun targetFile(code: String, url: String): File {
        val dir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: appContext.cacheDir
        // The url is part of the name, so a new url for the same version is downloaded afresh.
        return File(dir, "update_${code}_${Integer.toHexString(url.hashCode())}.apk")
    }
}
