package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.fenrinor.addiction.PreventAddictionView
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.constants.AuthType
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R

/**
 * 实名认证: the user's real-name state as the server holds it (/live/userAuthInfo); an unverified
 * user goes on to the form. Shows the "authStatus" it is opened with until the server answers.
 */
@Route(path = "/userCenter/identityAuth")
class IdentityAuthActivity : SimpleBaseActivity() {

    override fun requestLayoutId(): Int = R.layout.activity_identity_auth

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("实名认证")
        findViewById<TextView>(R.id.tvAuthStatus).text = intent.getStringExtra("authStatus")
        findViewById<Button>(R.id.btnAuth).setOnClickListener { PreventAddictionView.startEditAddiction(this) }
    }

    override fun onResume() {
        super.onResume()
        PreventAddictionView.checkAddictionAuth(UserInfoManager.getUserId().toString()) {
            it ?: return@checkAddictionAuth
            val verified = PreventAddictionView.addictionModel?.is_auth == "1"
            findViewById<TextView>(R.id.tvAuthStatus).text = if (verified) AuthType.OK.value else AuthType.NotSubmit.value
            findViewById<Button>(R.id.btnAuth).visibility = if (verified) View.GONE else View.VISIBLE
        }
    }
}
