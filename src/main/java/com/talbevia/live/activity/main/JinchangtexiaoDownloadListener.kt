/*
 * Listens to an okdownload DownloadTask for the resource described by a JinchangtexiaoBean and
 * logs its lifecycle under the sensearlicDown tag. Only completed does more than log: it saves the
 * bean's version in the resources cache. An error or a cancel therefore leaves the stored version
 * as it was.
 */
package com.talbevia.live.activity.main

import android.util.Log
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener3
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.ResourcesModel

internal class JinchangtexiaoDownloadListener(private val bean: ResourcesModel.JinchangtexiaoBean) : DownloadListener3() {
    // task started
    override fun started(task: DownloadTask) {
        Log.d("sensearlicDown", "started")
    }
    override fun error(task: DownloadTask, e: Exception) {
        Log.d("sensearlicDown", "error")
    }
    /**
     * Does nothing. It is one of the callbacks DownloadListener3 requires, along with connected
     * and warn below.
     */
    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
    }
    // task canceled
    override fun canceled(task: DownloadTask) {
        Log.d("sensearlicDown", "canceled")
    }
    override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
    }
    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
        // Runs on each progress callback and logs only the byte offset reached.
        Log.d("sensearlicDown", "progress ${currentOffset}   ")
    }
    // task completed: remember the downloaded version
    override fun completed(task: DownloadTask) {
        // task.file may be null, so the safe call makes the log print null rather than throw.
        Log.d("sensearlicDown", "completed ${task.file?.absolutePath}  ${task.filename}     ")
        SpUtil.getCache("resources").put("jinchangtexiao_version", bean.version)
    }
    override fun warn(task: DownloadTask) {
    }
}
