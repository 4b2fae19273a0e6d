package com.galmeto.update.callback

/**
 * What UpdateBreakPointDownloader reports, always on the main thread.
 */
interface IupdateDialogCallBack<T> {
    /** A silent download found the apk already downloaded: ask the user to install it. */
    fun onShowUpdateDialog()

    fun onDownloadComplete(result: T?)

    fun onDownloadFailed()

    fun onDownloadCanceled()

    /** total is -1 when the server does not say how long the file is. */
    fun onUpdateProgress(current: Long?, total: Long?)
}
