package com.talbevia.live.activity.Youth

import com.alibaba.android.arouter.facade.template.ISyringe

// Fills the "prePassword" route extra into the activity's field (what ARouter's compiler writes).
class `YouthSetpasswordAgainActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as YouthSetpasswordAgainActivity
        substitute.prePassword = substitute.intent.getStringExtra("prePassword")
    }
}
