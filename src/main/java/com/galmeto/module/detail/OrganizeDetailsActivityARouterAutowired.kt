/*
 * Copies the organize_id extra from the launching intent into OrganizeDetailsActivity.organizeId.
 * The field keeps its current value when the intent has no extras or lacks that key, and an error
 * is logged when the result is null.
 */
package com.galmeto.module.detail

import android.util.Log

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `OrganizeDetailsActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as OrganizeDetailsActivity
        substitute.organizeId = if (null == substitute.intent.extras) substitute.organizeId else substitute.intent.extras!!.getString("organize_id", substitute.organizeId)

        if (null == substitute.organizeId) {
            Log.e("ARouter::", "The field 'organize_id' is null, in class '" + OrganizeDetailsActivity::class.java.getName() + "!")
        }

    }
}
