package com.galmeto.base.bean

/** One picked file on the publish screen: its local path and whether it is a video. */
class PublishPicBean {
    var picPath: String = ""
    var isVideo: Boolean = false
}
