package com.galmeto.base.bean

/**
 * A moment to publish with files: mine_type 1 photos (every path), 2 a video (the first path).
 */
class UploadInfoBean {
    var name: String = ""
    var content: String = ""
    var topic_id: String = ""
    var topic_name: String = ""
    var address: String = ""
    var mine_type: Int = 0
    var is_top: Int = 0
    var paths: List<String> = emptyList()
}
