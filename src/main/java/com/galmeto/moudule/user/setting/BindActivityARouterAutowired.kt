/*
 * Called through `ARouter.inject`: it copies the int intent extra "type" into `BindActivity.type`,
 * keeping the current value when the extra is absent.
 */
package com.galmeto.moudule.user.setting

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `BindActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as BindActivity
        substitute.type = substitute.getIntent().getIntExtra("type", substitute.type)
    }
}
