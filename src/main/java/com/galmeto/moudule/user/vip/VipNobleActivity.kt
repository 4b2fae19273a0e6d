package com.galmeto.moudule.user.vip

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import web.WebActivity

/**
 * The member (VIP) and noble pages: "pageVipLevel" 1 opens WebUrlConfig's noble page, 0 the member
 * page, in the web screen, with the "type" of the opening and the anchor ("aUid"); buying happens on
 * the page.
 */
@Route(path = "/userCenter/VipNobleActivity")
class VipNobleActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val noble = intent.getIntExtra("pageVipLevel", 0) == 1
        WebActivity.start(this, WebTransportModel().apply {
            url = (if (noble) WebUrlConfig.NOBLE_MEMBER else WebUrlConfig.VIP_MEMBER) + "?type=" + intent.getIntExtra("type", 0)
            title = if (noble) "贵族" else "会员"
            auid = intent.getStringExtra("aUid")
            burType = intent.getIntExtra(if (noble) "bury_noble_pay" else "bury_member_pay", 0)
        })
        finish()
    }
}
