/*
 * Listens for the download of the resource described by a SensearlicBean and logs start, error and
 * completion under sensearlicDown2.
 */
package com.talbevia.live.activity.main

import android.util.Log
import com.quararen.renovace2.request.download.DownloadListener
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.ResourcesModel

internal class SensearlicDownloadListener(private val bean: ResourcesModel.SensearlicBean) : DownloadListener {
    override fun onDownloadComplete(currentOffset: Long, totalLength: Long, isComplete: Boolean) {
        if(isComplete) {
            Log.d("sensearlicDown2", "completed currentOffset}")
            // The version is saved only for a complete download, so a failed or partial one keeps
            // the previously stored version.
            SpUtil.getCache("resources").put("sensearlic_version", bean.version)
        }
    }
    override fun onDownloadError(throwable: Throwable?) {
        Log.d("sensearlicDown2", "onError currentOffset}")
    }
    override fun onDownloadStart() {
        Log.d("sensearlicDown2", "onStart}")
    }
}
