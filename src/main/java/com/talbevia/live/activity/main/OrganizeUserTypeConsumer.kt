/*
 * Passes each OrganizeUserTypeBean from an RxJava stream to
 * GuildInfoManager.updateOrganizeUserType. A null value makes the !! throw before any update
 * happens.
 */
package com.talbevia.live.activity.main

import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.helper.GuildInfoManager
import io.reactivex.functions.Consumer

internal object OrganizeUserTypeConsumer : Consumer<OrganizeUserTypeBean> {
    override fun accept(it: OrganizeUserTypeBean?) {
        saveOrganizeUserType(it)
    }
    private fun saveOrganizeUserType(it: OrganizeUserTypeBean?) {
        GuildInfoManager.updateOrganizeUserType(it!!)
    }
}
