package com.galmeto.module.detail

import com.alibaba.android.arouter.facade.template.ISyringe

class `OrganizeMemberActivity$$ARouter$$Autowired` : ISyringe {

    /** Writes the "organize_id" extra into the field, keeping its current value when the intent lacks it. */
    override fun inject(target: Any) {
        val substitute = target as OrganizeMemberActivity
        substitute.organizeId = substitute.intent.getStringExtra("organize_id") ?: substitute.organizeId
    }
}
