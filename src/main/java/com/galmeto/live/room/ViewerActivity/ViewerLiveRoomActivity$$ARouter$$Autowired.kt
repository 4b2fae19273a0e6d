package com.galmeto.live.room.ViewerActivity

import com.alibaba.android.arouter.facade.template.ISyringe
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel

/**
 * ARouter's injector of ViewerLiveRoomActivity's @Autowired fields (what arouter-compiler writes):
 * the room, its enter data, the room list to swipe through and the list's type.
 */
class `ViewerLiveRoomActivity$$ARouter$$Autowired` : ISyringe {
    @Suppress("UNCHECKED_CAST")
    override fun inject(target: Any?) {
        val substitute = target as ViewerLiveRoomActivity
        val intent = substitute.intent
        substitute.liveModel = intent.getParcelableExtra<LiveModel>("liveModel")
        substitute.roomInfo = intent.getSerializableExtra("entenModel") as EntenModel?
        substitute.liveList = intent.getSerializableExtra("ROOM_LIST") as ArrayList<LiveModel>?
        substitute.extraParam = intent.getStringExtra("extraParam") ?: substitute.extraParam
    }
}
