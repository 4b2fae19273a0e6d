package com.galmeto.moudule.user.userhome

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * The injector ARouter's annotation processor writes for UserHomeActivity's @Autowired fields:
 * the "uid" and "showLiveEntry" extras, each keeping its field's value when absent.
 */
class `UserHomeActivity$$ARouter$$Autowired` : ISyringe {

    override fun inject(target: Any?) {
        val substitute = target as UserHomeActivity
        substitute.uid = substitute.intent.getIntExtra("uid", substitute.uid)
        substitute.showLiveEntry = substitute.intent.getBooleanExtra("showLiveEntry", substitute.showLiveEntry)
    }
}
