package com.galmeto.base.bean

/** Progress of a moment being uploaded: cover to show, percent done, finished flag, last error. */
class UploadProcessBean {
    var cover: String? = null
    var currentProcess: Int = 0
    var isDone: Boolean = false
    var errorMsg: String? = null
}
