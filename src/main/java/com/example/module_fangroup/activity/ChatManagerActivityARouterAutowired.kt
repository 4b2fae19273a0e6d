package com.example.module_fangroup.activity

import com.alibaba.android.arouter.facade.template.ISyringe

class `ChatManagerActivity$$ARouter$$Autowired` : ISyringe {

    /** Writes the "auidd" extra into the field, keeping its current value when the intent lacks it. */
    override fun inject(target: Any) {
        val substitute = target as ChatManagerActivity
        substitute.targetUserId = substitute.intent.getStringExtra("auidd") ?: substitute.targetUserId
    }
}
