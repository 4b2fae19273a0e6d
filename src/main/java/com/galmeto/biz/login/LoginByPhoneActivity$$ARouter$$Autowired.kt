/*
 * Copies the optional "type" int extra from the launching Intent into
 * LoginByPhoneActivity.loginType when ARouter injection runs for that screen. If the extra is
 * absent, the field keeps its current value, 0 by default.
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
class `LoginByPhoneActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException when target is not a LoginByPhoneActivity.
        val substitute = target as LoginByPhoneActivity

        //此处进行主动依赖注入
        substitute.loginType = substitute.getIntent().getIntExtra("type", substitute.loginType)
    }

}
