package com.galmeto.imglist

import com.alibaba.android.arouter.facade.template.ISyringe
import com.galmeto.base.bean.ImgWatchWrap

// ARouter finds this class by the name "<target class>$$ARouter$$Autowired"; a missing extra
// leaves the field as it is.
class `PhotoListActivity$$ARouter$$Autowired` : ISyringe {
    @Suppress("UNCHECKED_CAST")
    override fun inject(target: Any?) {
        val substitute = target as PhotoListActivity
        val intent = substitute.intent
        substitute.position = intent.getIntExtra("position", substitute.position)
        (intent.getSerializableExtra("img_lists") as ArrayList<ImgWatchWrap>?)?.let { substitute.imgLists = it }
    }
}
