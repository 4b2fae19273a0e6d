/*
 * Handles the "/login/UserAgreement" route by opening the user agreement in WebActivity and
 * finishing right away, so Back from the web page skips this activity.
 */
package com.galmeto.biz.login

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig

import web.WebActivity

@Route(path = "/login/UserAgreement")
class UserAgreementActivity:SimpleBaseActivity() {

    override fun isToolBarEnable(): Boolean = false
    override fun requestLayoutId(): Int  = R.layout.activity_user_agreement

    override fun setViewData(savedInstanceState: Bundle?) {
        val bean = WebTransportModel()
        bean.title = "用户协议"
        val localeNow = resources.configuration.locale
        // CN gets the Ch URL; any other country gets the Hk URL.
        if (localeNow.country == "CN") {
            bean.url = WebUrlConfig.lanprotocolscCh

        } else {
            bean.url = WebUrlConfig.lanprotocolscHk
        }
        WebActivity.start(
            this,bean
        )
        finish()
    }
}
