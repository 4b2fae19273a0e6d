/*
 * Decides which remote resource archives to download again from a RemoteRes list. Only the first
 * entry is used, and only when its module is h5game. Its h5xuanxiugame and dailygift resources are
 * checked against the last_time stored in the resources SpUtil cache and against their unpacked
 * folders in the external cache directory. On a mismatch the old files are removed and a
 * DownloadRequest starts, whose listener uses the public viewModel to unzip and then stores the
 * new time.
 */
package com.talbevia.live.activity.main

import com.quararen.renovace2.request.download.DownloadRequest
import com.quararen.ut.FileUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.RemoteRes
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.appContext
import io.reactivex.functions.Consumer
import java.io.File

internal class ResourcesConsumer(val viewModel: MainViewModel) : Consumer<List<RemoteRes>?> {
    override fun accept(it: List<RemoteRes>?) {
        handleResources(it)
    }
    private fun handleResources(it: List<RemoteRes>?) {
        // A null or empty list does nothing.
        if (!it.isNullOrEmpty()) {
            // Any other module in the first entry, and every later entry, is ignored.
            if (it[0].module != "h5game") {
                return
            }
            // Resources whose resKey matches neither branch are skipped.
            it[0].resource.forEach {
                if (it.resKey == "h5xuanxiugame") {
                    val lastTime = it.last_time
                    val url = EnvironmentConfig.STATIC + it.url
                    // download again unless this version is stored and already unpacked
                    if (SpUtil.getCache("resources").get("xuanxiu_time", 0L) != lastTime || File(appContext().externalCacheDir!!.absolutePath + File.separator + "gameXX").exists() == false) {
                        // The old zip and folder are cleared first. If the download then fails,
                        // the folder is missing and the next call tries again.
                        FileUtil.deleteFile(appContext().externalCacheDir!!.absolutePath + File.separator + "gameXX.zip")
                        FileUtil.deleteDirectory(File(appContext().externalCacheDir!!.absolutePath + File.separator + "gameXX"))
                        // Example: when nothing is stored, the default 0L differs from a last_time
                        // of 1700, so the download runs. Once the listener saves 1700 and the
                        // folder exists, later calls skip this branch.
                        DownloadRequest(url).savePath(File(appContext().externalCacheDir!!.absolutePath + File.separator + "gameXX.zip").absolutePath).start(GameResourceDownloadListener(lastTime, this))
                    }
                } else if (it.resKey == "dailygift") {
                    val lastTime = it.last_time
                    val url = EnvironmentConfig.STATIC + it.url
                    // Same rule as for gameXX, using the dailygift_time key and the dailygift
                    // folder.
                    if (SpUtil.getCache("resources").get("dailygift_time", 0L) != lastTime || File(appContext().externalCacheDir!!.absolutePath + File.separator + "dailygift").exists() == false) {
                        FileUtil.deleteFile(appContext().externalCacheDir!!.absolutePath + File.separator + "dailygift.zip")
                        FileUtil.deleteDirectory(File(appContext().externalCacheDir!!.absolutePath + File.separator + "dailygift"))
                        DownloadRequest(url).savePath(File(appContext().externalCacheDir!!.absolutePath + File.separator + "dailygift.zip").absolutePath).start(DailyGiftResourceDownloadListener(lastTime, this))
                    }
                }
            }
        }
    }
}
