package com.galmeto.imglist.video

import com.alibaba.android.arouter.facade.template.ISyringe
import com.galmeto.base.bean.IsmallVideoPlayAble

// ARouter finds this class by the name "<target class>$$ARouter$$Autowired"; a missing extra
// leaves the field as it is.
class `SmallVideoActivity$$ARouter$$Autowired` : ISyringe {
    @Suppress("UNCHECKED_CAST")
    override fun inject(target: Any?) {
        val substitute = target as SmallVideoActivity
        val intent = substitute.intent
        substitute.position = intent.getIntExtra("position", substitute.position)
        (intent.getSerializableExtra("video_lists") as ArrayList<IsmallVideoPlayAble>?)?.let { substitute.videoList = it }
    }
}
