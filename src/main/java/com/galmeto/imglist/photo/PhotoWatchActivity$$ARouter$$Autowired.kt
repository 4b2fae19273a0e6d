package com.galmeto.imglist.photo

import com.alibaba.android.arouter.facade.template.ISyringe
import com.galmeto.base.bean.ImgWatchAble

// ARouter finds this class by the name "<target class>$$ARouter$$Autowired"; a missing extra
// leaves the field as it is.
class `PhotoWatchActivity$$ARouter$$Autowired` : ISyringe {
    @Suppress("UNCHECKED_CAST")
    override fun inject(target: Any?) {
        val substitute = target as PhotoWatchActivity
        val intent = substitute.intent
        substitute.startPosition = intent.getIntExtra("position", substitute.startPosition)
        (intent.getSerializableExtra("img_lists") as ArrayList<ImgWatchAble>?)?.let { substitute.imgList = it }
    }
}
