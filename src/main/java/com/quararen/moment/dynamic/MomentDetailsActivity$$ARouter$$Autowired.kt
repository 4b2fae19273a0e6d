/*
 * Copies the uid and name extras from a MomentDetailsActivity's launching intent into its fields,
 * for the routing library's inject call. Each field keeps its current value when the intent has no
 * extras or lacks the key. An error is then logged if the resulting value is null.
 */
package com.quararen.moment.dynamic

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MomentDetailsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // Any target that is not a MomentDetailsActivity throws ClassCastException here.
        val substitute = target as MomentDetailsActivity
        substitute.uid =
            if (substitute.intent.extras == null) substitute.uid else substitute.intent.extras!!.getString(
                "uid",
                substitute.uid
            )
        if (substitute.uid == null) {
            Log.e(
                "ARouter::", "The field 'uid' is null, in class '" + MomentDetailsActivity::class.java.name
                        + "!"
            )
        }
        substitute.name =
            if (substitute.intent.extras == null) substitute.name else substitute.intent.extras!!.getString(
                "name",
                substitute.name
            )
        if (substitute.name == null) {
            Log.e(
                "ARouter::", "The field 'name' is null, in class '" + MomentDetailsActivity::class.java.name
                        + "!"
            )
        }
    }
}
