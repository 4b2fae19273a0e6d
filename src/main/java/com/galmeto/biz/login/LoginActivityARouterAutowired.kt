/*
 * Fills LoginActivity's injected fields from its launch intent when ARouter inject runs: tip takes
 * the tip extra and loginType the type extra, and each keeps its current value, an empty string
 * and 0 by default, when its extra is absent.
 */
package com.galmeto.biz.login

import android.util.Log

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LoginActivity$$ARouter$$Autowired` : ISyringe {
    private var  serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
         `object`.let {
            it as LoginActivity
            it!!.tip = it.intent.extras?.getString("tip", it.tip) ?:it.tip
            if(it!!.tip == null){
                Log.e("ARouter::", "The field 'tip' is null, in class '" + LoginActivity::class.java!!.name + "!")
            }
            it!!.loginType = it.intent.getIntExtra("type", it.loginType)
        }
    }
}
