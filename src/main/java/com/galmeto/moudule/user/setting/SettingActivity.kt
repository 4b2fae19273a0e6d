/*
 * Settings screen that links each row to another screen, web page or tool, shows the installed
 * version and cache size, shows the family entry only to authenticated users, and handles logout.
 * The version check is a round trip: the check row calls viewModel.checkUpdate, the result arrives
 * on updataLiveData, and checkAppVersion compares it with localVersionCode, which setViewData
 * fills from the package info. Cache size is read again on every resume.
 */
package com.galmeto.moudule.user.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.kding.woodpeckerlib.WoodpeckerManager
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.constants.AuthType
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.bzupdate.UpdateHelper
import com.galmeto.live.room.maotai.MaotaiHelper
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.utils.CacheUtils

import kotlinx.android.synthetic.main.activity_setting.*

import web.WebActivity

@Route(path = "/userCenter/setting")
class SettingActivity : BaseActivity<SettingViewModel>() {
    /**
     * Installed versionCode; it stays 0 until setViewData runs, and while it is 0 any positive
     * server code counts as newer.
     */
    private var localVersionCode = 0
    override fun observeLiveData() {
        viewModel.updataLiveData.observe(this, Observer {
            // A null value is dropped, so it produces neither the update dialog nor the toast.
            if (it != null) {
                checkAppVersion(it!!)
            }
        })
    }

    private fun checkAppVersion(updataBean: UpDataModel) {
        val phoneVersoinCode: String = updataBean.code
        // The server code must be a decimal integer string, since toInt throws otherwise; for
        // example "120" against a local 118 opens the dialog, while "118" or lower shows the
        // no-update toast.
        if (phoneVersoinCode.toInt() > localVersionCode!!) {
            // The authority passed along is the package name plus ".fileProvider".
            val dialogBuilder = UpdateHelper.getInstance((this), packageName + ".fileProvider")
            // update_type is overwritten here whatever value the server sent, before the dialog
            // reads the model.
            updataBean.update_type = "3";
            dialogBuilder.showUpdate(updataBean, true)
        } else {
            val toast = Toast.makeText(this, R.string.tips_no_updata, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_setting
    }


    override fun setViewData(savedInstanceState: Bundle?) {
        val version: String = packageManager.getPackageInfo(packageName, 0).versionName
        // Read once per setViewData call; checkAppVersion compares against this value.
        localVersionCode = packageManager.getPackageInfo(packageName, 0).versionCode
        setTitle("更多设置")
        tvVersionNum.setText("Ver" + version)
        LogUtil.d("setViewDatasetViewData")
        flFeelBack.setOnClickListener {
            PRouter.openPath(this, "/userCenter/feedBack")
        }
        flReportBack.setOnClickListener {
            PRouter.openPath(this, "/userCenter/reportBack")
        }

        flRegisterInfor.setOnClickListener {
            val webTransportModel = WebTransportModel()
            webTransportModel.title = "用户协议"
            // Only the country code "CN" selects the Ch page; every other country, including an
            // empty one, gets the Hk page. A zh_TW locale therefore loads the Hk URL.
            if (resources.configuration.locale.country.equals("CN")) {
                webTransportModel.url = WebUrlConfig.lanprotocolscCh
            } else {
                webTransportModel.url = WebUrlConfig.lanprotocolscHk
            }
            WebActivity.start(this, webTransportModel)
        }

        flUserPrivacyInfor.setOnClickListener {
            val webTransportModel = WebTransportModel()
            webTransportModel.title = "隐私政策"
            if (resources.configuration.locale.country.equals("CN")) {
                webTransportModel.url = WebUrlConfig.privacyscCh
            } else {
                webTransportModel.url = WebUrlConfig.privacyscHk
            }
            WebActivity.start(this, webTransportModel)
        }

        //清除缓存
        flClearData.setOnClickListener {
            CacheUtils().clearCache()
            // The label is set to "0KB" directly rather than by reading the size again; onResume
            // recomputes it later.
            tvCacheSize.setText("0KB")
        }

        //认证通过才显示家族入口
        val userInfo = UserInfoManager.getUserInfo()
        // A null user makes the comparison false, so the family row and its divider are hidden
        // together.
        if (userInfo?.authStatus == AuthType.OK.type) {
            flFamily.setVisibility(View.VISIBLE)
            view_div.setVisibility(View.VISIBLE)
        } else {
            flFamily.setVisibility(View.GONE)
            view_div.setVisibility(View.GONE)
        }

        flFamily.setOnClickListener {
            PRouter.openPath(this, "/userCenter/MyFamily")
        }

        llLoginOut.setOnClickListener {
            loginOut()
        }
        flBackList.setOnClickListener {
            PRouter.openPath(this, "/userCenter/BlackListActivity")
        }
        fmDelete.setOnClickListener {
            val webTransportModel = WebTransportModel().apply {
                url = WebUrlConfig.logout
                title = "账号注销"
            }
            WebActivity.start(this, webTransportModel)
        }
        fmNetTest.setOnClickListener {
            WoodpeckerManager.start((this), EnvironmentConfig.HOST_URL, UserInfoManager.getUserId().toString(), BaseApplication.getAppId().toString())
        }
        fmAboutMe.setOnClickListener {
            PRouter.openPath(this, "/userCenter/aboutMe")
        }
        teenMode.setOnClickListener {
            PRouter.openPath(this, "/Youth/YouthStartActivity")
        }

        flProvice.setOnClickListener {
            val intent = Intent(this, PermissonSettingActivity::class.java)
            startActivity(intent)
        }

        fmReportMe.setOnClickListener {
            // Same route as the feedback row, but this one adds typeOfFunction = 1, so the
            // feedback screen opens from here with that flag set.
            ARouter.getInstance().build("/userCenter/feedBack").withInt("typeOfFunction", 1)
                .let {
                    PRouter.openPostcard(this, it)
                }
        }
        flCheckVersion.setOnClickListener {
            // The result comes back through updataLiveData, which observeLiveData handles.
            viewModel.checkUpdate()
        }

    }

    override fun onResume() {
        super.onResume()
        // Reading the size here refreshes the label each time the screen returns to the
        // foreground.
        tvCacheSize.setText(CacheUtils().cacheSize)
    }

    private fun loginOut() {
        // Resets the helper and the cached new-user and watch-time values to their starting
        // states, opens the login route, and only then calls EnvironmentConfig.onLogout(1). This
        // activity is not finished here.
        MaotaiHelper.reset()
        ConstantCacha.newPersonClaimPhase = 0;
        ConstantCacha.watchLiveCountTime = -1
        ConstantCacha.watchLiveTouchXuanXiu = false
        ConstantCacha.newPersonIsFirstInRoom = 1;
        PRouter.openPath(this, "/login/login")
        EnvironmentConfig.onLogout(1)
    }


}
