package com.quararen.renovace2.request.upload

import okhttp3.Response

/**
 * Events of one UploadRequest. They arrive on the HTTP thread, not the main thread.
 */
abstract class UploadListener {

    /** The server answered; the body can be read once. */
    abstract fun onSuccess(response: Response?)

    /** currentLength of total bytes are sent; done once all are. */
    open fun onProgress(currentLength: Long, total: Long, done: Boolean) {
    }

    /** The upload failed or the server answered with an HTTP error. */
    open fun onError(throwable: Throwable?) {
    }
}
