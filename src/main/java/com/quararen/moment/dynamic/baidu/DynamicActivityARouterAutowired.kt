/*
 * Fills DynamicActivity.moment from the "DynamicItem" intent extra when ARouter injection runs on
 * that activity.
 */
package com.quararen.moment.dynamic.baidu

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.MomentModel

class DynamicActivityARouterAutowired : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a DynamicActivity; any other type fails this cast.
        val substitute = target as DynamicActivity
        substitute.moment = substitute.intent.getParcelableExtra<MomentModel>("DynamicItem")
        // A missing extra is only logged; moment stays null and the activity carries on.
        if (null == substitute.moment) {
            Log.e("ARouter::", "The field 'DynamicItem' is null, in class '" + DynamicActivity::class.java.getName() + "!")
        }
    }
}
