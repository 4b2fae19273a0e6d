package com.galmeto.base.bean

/**
 * One play url of an activity room, as the room's url list sends it: the mic guest (uid, name,
 * avatar), the seat's kind (type "2" video, "3" audio) and the stream to watch.
 */
class ActivityPlayUrlBean {
    var uid: String? = null
    var type: String? = null
    var play_url: String? = null
    var nickname: String? = null
    var avatar: String? = null
}
