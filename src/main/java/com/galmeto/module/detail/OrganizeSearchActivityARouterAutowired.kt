package com.galmeto.module.detail

import com.alibaba.android.arouter.facade.template.ISyringe

class `OrganizeSearchActivity$$ARouter$$Autowired` : ISyringe {

    /** Writes the "is_ShowApply" extra into the field, keeping its current value when the intent lacks it. */
    override fun inject(target: Any) {
        val substitute = target as OrganizeSearchActivity
        substitute.showApply = substitute.intent.getBooleanExtra("is_ShowApply", substitute.showApply)
    }
}
