/*
 * Copies the "auid", "conv_peer" and "auidname" string extras from the activity's intent into its
 * fields when ARouter injects it. The object passed in must be a GroupFanChatActivity, or the cast
 * throws ClassCastException.
 */
package com.galmeto.module.chat

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `GroupFanChatActivity$$ARouter$$Autowired` : ISyringe {
    private  var serializationService: SerializationService? = null


    override fun inject(`object`: Any  ) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute: GroupFanChatActivity = `object` as GroupFanChatActivity
        // If the extras bundle or the key is absent, or the value is null, the field keeps its
        // current value, such as its "0" default.
        substitute.fanUid = substitute.intent.extras?.getString("auid", substitute.fanUid)?:substitute.fanUid
        substitute.convPeer = substitute.intent.extras?.getString("conv_peer", substitute.convPeer)?:substitute.convPeer
        substitute.fanName = substitute.intent.extras?.getString("auidname", substitute.fanName)?:substitute.fanName
    }

}
