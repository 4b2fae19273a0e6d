/*
 * Copies the typeOfFunction int extra from the activity's intent into
 * FeedBackActivity.functionType. When the extra is missing, the field keeps its current value as
 * the default.
 */
package com.galmeto.moudule.user.setting

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `FeedBackActivity$$ARouter$$Autowired` :ISyringe{

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {

        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        // Throws ClassCastException if the target is not a FeedBackActivity.
        var substitute = target as FeedBackActivity

        substitute.functionType = substitute.intent.getIntExtra("typeOfFunction", substitute.functionType)
    }

}
