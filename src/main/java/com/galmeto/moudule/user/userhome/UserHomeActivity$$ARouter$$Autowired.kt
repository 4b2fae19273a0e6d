package com.galmeto.moudule.user.userhome

import com.alibaba.android.arouter.facade.template.ISyringe

// Fills the "uid" and "showLiveEntry" route extras into the activity's fields (what ARouter's compiler writes).
class `UserHomeActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as UserHomeActivity
        substitute.uid = substitute.intent.getIntExtra("uid", substitute.uid)
        substitute.showLiveEntry = substitute.intent.getBooleanExtra("showLiveEntry", substitute.showLiveEntry)
    }
}
