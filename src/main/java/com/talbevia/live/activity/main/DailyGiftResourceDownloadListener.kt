/*
 * Receives the outcome of the daily gift archive download started by ResourcesConsumer. On a
 * complete download it unpacks the zip and records the resource's last_time, so later checks can
 * skip downloading it again.
 */
package com.talbevia.live.activity.main

import android.util.Log
import com.quararen.renovace2.request.download.DownloadListener
import com.quararen.ut.SpUtil
import com.galmeto.base.ext.appContext
import java.io.File

internal class DailyGiftResourceDownloadListener(private val lastTime: Long, private val consumer: ResourcesConsumer) : DownloadListener{
    override fun onDownloadComplete(currentOffset: Long, totalLength: Long, isComplete: Boolean) {
        if (isComplete) {
            // These paths must match the ones ResourcesConsumer deletes and checks. Unzipping goes
            // through the owning consumer's MainViewModel.
            consumer.viewModel.unZipFile(appContext().externalCacheDir!!.absolutePath + File.separator + "dailygift.zip", appContext().externalCacheDir!!.absolutePath + File.separator + "dailygift" + File.separator)
            // Stored only when isComplete is true, so an unfinished download keeps the old time
            // and is retried on the next check.
            SpUtil.getCache("resources").put("dailygift_time",lastTime)
        }
    }
    override fun onDownloadError(throwable: Throwable?) {
        Log.d("sensearlicDown2", "onError currentOffset}")
    }
    override fun onDownloadStart() {
        Log.d("sensearlicDown2", "onStart}")
    }
}
