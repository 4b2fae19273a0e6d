package com.galmeto.imglist.video.common

import com.alibaba.android.arouter.facade.template.ISyringe
import com.galmeto.base.bean.PlayAble

// ARouter finds this class by the name "<target class>$$ARouter$$Autowired"; a missing extra
// leaves the field as it is.
class `CommonVideoListActivity$$ARouter$$Autowired` : ISyringe {
    @Suppress("UNCHECKED_CAST")
    override fun inject(target: Any?) {
        val substitute = target as CommonVideoListActivity
        val intent = substitute.intent
        substitute.startIndex = intent.getIntExtra("position", substitute.startIndex)
        (intent.getSerializableExtra("video_lists") as ArrayList<PlayAble>?)?.let { substitute.videoList = it }
    }
}
