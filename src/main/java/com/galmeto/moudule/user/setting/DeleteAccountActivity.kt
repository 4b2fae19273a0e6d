/*
 * Account deletion screen whose only action opens a customer service chat. It reuses
 * ModifyPwdViewModel and observes nothing.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.ut.AppCache
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.Utility
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_delete_account.*

@Route(path = "/userCenter/deleteAccount")
class DeleteAccountActivity : BaseActivity<ModifyPwdViewModel>() {

    override fun requestLayoutId(): Int {
        return R.layout.activity_delete_account
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("注销账号")

        tvCustomerService.setOnClickListener {
            // The chat opens only when a user profile is loaded. Otherwise the tap does nothing.
            if (UserInfoManager.userInfo != null) {
                // Passes the user id as text, the name and avatar, the device brand joined to its
                // build version, and a label built from BaseApplication.appId and chanic.
                CustomerserviceManager.getInstance().openChat(AppCache.getContext(), "${UserInfoManager.userId}", UserInfoManager.userName, UserInfoManager.userInfo?.avatar, "", "官方客服", "${Utility.getPhoneBrand()}${Utility.getBuildVersion()}", "平台 " + BaseApplication.appId + "渠道 " + BaseApplication.chanic)

            }
        }
    }

    override fun observeLiveData() {
    }
}
