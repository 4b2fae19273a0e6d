/*
 * Copies the string extra under key "pwd" from the launching intent into the activity's password
 * field when ARouter injects it. If the field is still null afterward, it only logs an error and
 * does not throw.
 */
package com.galmeto.moudule.user.setting

import android.util.Log

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Fills the "pwd" route extra into the activity's field.
class `WealthBoxPasswordAgainActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as WealthBoxPasswordAgainActivity
        // With no extras the field keeps its current value, and a missing key falls back to that
        // value too, so it can stay null.
        target.password = if (target.intent.extras == null) target.password else  target.intent.extras!!.getString("pwd", target.password)
        if(target.password == null){
            Log.e("ARouter::", "The field 'pwd' is null, in class '" + WealthBoxPasswordAgainActivity::class.java.name + "!")
        }
    }
}
