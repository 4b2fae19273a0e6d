package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.bzupdate.UpdateHelper
import com.galmeto.moudule.user.R
import web.WebActivity

@Route(path = "/userCenter/aboutMe")
class SettingAboutMe : BaseActivity<SettingViewModel>() {

    /**
     * Stays 0 until setViewData reads the package info. A result arriving earlier would treat any
     * positive server code as newer.
     */
    private var versionCode = 0

    override fun observeLiveData() {
        viewModel.updataLiveData.observe(this, Observer {
            it?.let { updata -> checkUpdate(updata) }
        })
    }

    private fun checkUpdate(data: UpDataModel) {
        // The server code is a String parsed here, and a non-numeric value throws
        // NumberFormatException. Example: server "15" against installed 12 shows the dialog, while
        // "12" shows the toast.
        if (Integer.parseInt(data.code) > versionCode) {
            val helper = UpdateHelper.getInstance(this, "$packageName.fileProvider")
            // update_type is overwritten before showing, so UpdateHelper never receives the value
            // the server sent.
            data.update_type = "3"
            helper.showUpdate(data, true)
        } else {
            Toast.makeText(this, R.string.tips_no_updata, Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestLayoutId(): Int = R.layout.activity_setting_about_me

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("关于我们")

        val versionName = packageManager.getPackageInfo(packageName, 0).versionName

        // checkUpdate compares against this value, so it must be set before any update result is
        // handled.
        versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
        findViewById<TextView>(R.id.tvVersionNum).run {
            text = "Ver$versionName"
        }
        findViewById<FrameLayout>(R.id.flRegisterInfor).run {
            setOnClickListener {

                val transferModel = WebTransportModel()
                transferModel.title = "用户协议"
                // Only a device locale whose country is exactly "CN" gets the Ch URL. Every other
                // region, including an empty country, gets the Hk URL.
                if (this@SettingAboutMe.resources.configuration.locale.country == "CN") {
                    transferModel.url = WebUrlConfig.lanprotocolscCh
                } else {
                    transferModel.url = WebUrlConfig.lanprotocolscHk
                }
                WebActivity.start(
                    this@SettingAboutMe,
                    transferModel
                )
            }
        }
        findViewById<FrameLayout>(R.id.flUserPrivacyInfor).run {
            setOnClickListener {

                val transferModel = WebTransportModel()
                transferModel.title = "隐私声明"
                if (this@SettingAboutMe.resources.configuration.locale.country == "CN") {
                    transferModel.url = WebUrlConfig.privacyscCh
                } else {
                    transferModel.url = WebUrlConfig.privacyscHk
                }
                WebActivity.start(
                    this@SettingAboutMe,
                    transferModel
                )
            }
        }
        findViewById<FrameLayout>(R.id.flCheckVersion).run {
            setOnClickListener {
                // Only starts the request. The result returns through updataLiveData to
                // checkUpdate.
                viewModel.checkUpdate()
            }
        }
        findViewById<FrameLayout>(R.id.flFeedBack).run {
            setOnClickListener {
                PRouter.navigate(this@SettingAboutMe, "/userCenter/feedBack")
            }
        }
        findViewById<FrameLayout>(R.id.flIntroduced).run {
            setOnClickListener {
                WebActivity.start(
                    this@SettingAboutMe,
                    WebTransportModel().apply {
                        title = "功能介绍"
                        url =
                            WebUrlConfig.Introduced
                    })
            }
        }
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        findViewById<TextView>(R.id.tvName).text =
            "©Copyright 2020 " + getString(R.string.app_name)
    }

}
