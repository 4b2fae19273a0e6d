/*
 * Copies the string extra under key "cellphone" from the launching intent into the activity's
 * cellphone field when ARouter injects it. If the field is still null afterward, it only logs an
 * error and does not throw.
 */
package com.galmeto.moudule.user.setting

import android.util.Log

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Fills the "cellphone" route extra into the activity's field.
class `WealthModifyPwdActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as WealthModifyPwdActivity
        // With no extras the field keeps its current value, and a missing key falls back to that
        // value too, so it can stay null.
        target.cellphone = if (target.intent.extras == null) target.cellphone else  target.intent.extras!!.getString("cellphone", target.cellphone)
        if(target.cellphone == null){
            Log.e("ARouter::", "The field 'cellphone' is null, in class '" + WealthModifyPwdActivity::class.java.name + "!")
        }
    }
}
