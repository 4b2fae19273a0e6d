package com.quararen.renovace2.request.download

/** Events of one DownloadRequest, delivered on the main thread. */
interface DownloadListener {

    fun onDownloadStart()

    /**
     * The transfer ended: currentOffset bytes of totalLength (-1 when the server did not say) were
     * saved; isComplete is false when the body ended short of totalLength.
     */
    fun onDownloadComplete(currentOffset: Long, totalLength: Long, isComplete: Boolean)

    fun onDownloadError(t: Throwable?)
}
