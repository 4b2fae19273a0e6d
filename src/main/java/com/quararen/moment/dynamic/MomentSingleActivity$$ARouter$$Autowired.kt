package com.quararen.moment.dynamic

import com.alibaba.android.arouter.facade.template.ISyringe

// ARouter finds this class by the name "<target class>$$ARouter$$Autowired"; a missing extra
// leaves the field as it is.
class `MomentSingleActivity$$ARouter$$Autowired` : ISyringe {
    @Suppress("UNCHECKED_CAST")
    override fun inject(target: Any?) {
        val substitute = target as MomentSingleActivity
        val intent = substitute.intent
        substitute.momentId = intent.getStringExtra("momentId") ?: substitute.momentId
    }
}
