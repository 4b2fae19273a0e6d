/*
 * Copies the optional "type" int extra from the launching Intent into
 * LoginByCodeActivity.loginType when ARouter injection runs for that screen. If the extra is
 * absent, getIntExtra returns the field's current value, so loginType stays 0.
 */
package com.galmeto.biz.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

    /**
     *
     * 该类实现AutoWired接口，完成自动注入
     * 生成原则：当前类名 + $$ARouter$$Autowired
     */
class `LoginByCodeActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException when target is not a LoginByCodeActivity.
        val substitute = target as LoginByCodeActivity

        //此处进行主动依赖注入
        substitute.loginType = substitute.getIntent().getIntExtra("type", substitute.loginType)
    }

}
