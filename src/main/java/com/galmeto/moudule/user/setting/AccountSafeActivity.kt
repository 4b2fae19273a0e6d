/*
 * Shows an account and security settings screen whose rows either route to another screen or start
 * an action, with status labels filled from the user info cached by UserInfoManager. setViewData
 * wires the click listeners, and observeLiveData refreshes the WeChat and phone labels when the
 * view model posts a bind result. onResume re-reads the cache each time the screen returns, so
 * changes made on the routed screens appear without extra callbacks. A location-permission path
 * starts GPS tracking and refreshes the city label after a fixed wait.
 */
package com.galmeto.moudule.user.setting

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.logger.LogUtil
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.prouter.PRouter
import com.quararen.share.Platform
import com.quararen.share.UShare
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.constants.AuthType
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.ext.phoneFormat
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.GpsTracker
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.selectcity.SelectCityActivity

import kotlinx.android.synthetic.main.activity_account_safe.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import web.WebActivity

@Route(path = "/userCenter/AccountSafeActivity")
class AccountSafeActivity : BaseActivity<SettingViewModel>() {
    /**
     * Fine and coarse location are requested together and handed to the permission helper as an
     * iterator.
     */
    private val permissions: MutableList<String> = arrayListOf(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    )

    override fun requestLayoutId(): Int {
        return R.layout.activity_account_safe
    }

    override fun observeLiveData() {
        // Any value posted counts as a successful bind, and the refresh reads the user info cache
        // rather than the posted value.
        viewModel.bindWxLiveData.observe(this, Observer {
            Toast.makeText(this, R.string.bind_weixin_success, Toast.LENGTH_SHORT).show()
            refreshBindStatus()
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("账号与安全")

        flModifyPwd.setOnClickListener {
            PRouter.open(this, "/userCenter/modifyPwdByPhone")
        }
        flBindPhone.setOnClickListener {
            // Elvis binds tighter than >=, so a missing user or phone counts as length 0 and opens
            // bindPhoneNew, while an 11-character number opens bindPhone.
            if (UserInfoManager.getUserInfo()?.cellphone?.length ?: 0 >= 11) {
                PRouter.open(this, "/userCenter/bindPhone")
            } else {
                PRouter.open(this, "/userCenter/bindPhoneNew")
            }
        }
        fmDelete.setOnClickListener {
            val transportModel = WebTransportModel()
            transportModel.url = WebUrlConfig.logout
            transportModel.title = "账号注销"
            WebActivity.start(this, transportModel)
        }
        flCityEdit.setOnClickListener {
            startActivity(Intent(this, SelectCityActivity::class.java))
        }

        flBindWeChat.setOnClickListener {
            // WeChat login starts only when the client is installed; otherwise a toast is shown
            // and nothing else happens.
            if (!UShare.isInstall(this, Platform.Wechat)) {
                ToastUtil.showToast(this, "您还未安装微信客户端")
            } else {
                viewModel.loginWithWechat()
            }
        }
        flIdentity.setOnClickListener {
            val card =
                ARouter.getInstance().build("/userCenter/identityAuth")
            // Only an approved status passes OK to the identity screen; auditing, not submitted or
            // missing all pass NotPass.
            if (UserInfoManager.getUserInfo()?.authStatus == AuthType.OK.type)
                card.withString("authStatus", AuthType.OK.value)
            else
                card.withString("authStatus", AuthType.NotPass.value)
            PRouter.openPostcard(this@AccountSafeActivity, card)
        }
        flAccount.setOnClickListener {
            PRouter.open(this@AccountSafeActivity, "/userCenter/AccountSwitchActivity")
        }
        viewModel.setActivityHandler(this@AccountSafeActivity)
    }



    /**
     * The phone label shows the formatted number only at 11 or more characters, the same threshold
     * the bind-phone click uses.
     */
    private fun refreshBindStatus() {
        if (UserInfoManager.getUserInfo()?.isUidBindWeiXin == true) {
            wxBindStatus.text = getString(R.string.has_bind)
        } else {
            wxBindStatus.text = getString(R.string.unbind)
        }
        val cellphone = UserInfoManager.getUserInfo()?.cellphone
        if (cellphone != null && cellphone.length >= 11) {
            phoneBindStatus.text = cellphone.phoneFormat()
        } else {
            phoneBindStatus.text = getString(R.string.unbind)
        }
    }

    /**
     * Maps authStatus to its label; a null or unmatched status leaves the previous text in place.
     */
    fun update() {
        val userInfo = UserInfoManager.getUserInfo()
        val authStatus = userInfo?.authStatus
        if (authStatus == AuthType.OK.type) {
            tvIdentityStatus.text = AuthType.OK.value
        } else if (authStatus == AuthType.NotPass.type) {
            tvIdentityStatus.text = AuthType.NotPass.value
        } else if (authStatus == AuthType.Auditing.type) {
            tvIdentityStatus.text = AuthType.Auditing.value
        } else if (authStatus == AuthType.NotSubmit.type) {
            tvIdentityStatus.text = AuthType.NotSubmit.value
        }
        if (userInfo?.authStatus == AuthType.OK.type) {
            ivIdentityBack.visibility = View.VISIBLE
        } else {
            ivIdentityBack.visibility = View.VISIBLE
        }
        updateCityText()
    }

    /**
     * Both refreshes run on every resume, which picks up edits made on screens opened from here.
     */
    override fun onResume() {
        super.onResume()
        refreshBindStatus()
        update()
    }

    fun updateCityText() {
        // With no cached user the label is left as is; a null or empty address shows a fixed
        // placeholder name.
        UserInfoManager.getUserInfo()?.apply {
            val name = if (!TextUtils.isEmpty(address)) address else "火星"
            this@AccountSafeActivity.tvSelectCity.text = name
        }
    }

    private fun requestLocationPermission() {
        val helper = PermissionHelper(this@AccountSafeActivity)
        // Both callbacks end in updateCityText, so the label is refreshed whatever the outcome.
        helper.requestPermissions(permissions.listIterator(), object : PermissionCallback {
            override fun onGranted() {
                GpsTracker.start()
                tvSelectCity.text = "定位中..."
                // give the GPS tracker time to resolve a location before refreshing the city
                lifecycleScope.launch {
                    // lifecycleScope cancels this wait if the activity is destroyed first;
                    // afterwards the label shows whatever address the cache then holds.
                    delay(3000)
                    updateCityText()
                }

            }

            override fun onDenied(permission: String, tips: String) {
                LogUtil.log("onDenied")
                updateCityText()
            }
        })
    }


}
