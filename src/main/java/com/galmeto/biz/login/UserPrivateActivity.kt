/*
 * Handles the "/login/USER_PRIVATE" route. setViewData picks the privacy URL by locale country,
 * starts WebActivity and finishes in the same call, so Back from the web page does not return
 * here.
 */
package com.galmeto.biz.login

import android.os.Bundle
import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig

import java.util.Locale

import web.WebActivity

@Route(path = "/login/USER_PRIVATE")
class UserPrivateActivity : SimpleBaseActivity() {

    override fun isToolBarEnable(): Boolean = false
    override fun requestLayoutId(): Int = R.layout.activity_user_private

    override fun setViewData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_user_agreement_back).setOnClickListener {
            onBackPressed()
        }

        Locale.getDefault()

        var bean = WebTransportModel()
        bean.title = "隐私声明"
        val localeNow = resources.configuration.locale
        // Only country CN uses the Ch URL; others, including an empty country, use the Hk URL.
        if (localeNow.country == "CN") {
            bean.url = WebUrlConfig.privacyscCh

        } else {
            bean.url = WebUrlConfig.privacyscHk
        }
        WebActivity.start(this,bean)
        finish()
    }
}
