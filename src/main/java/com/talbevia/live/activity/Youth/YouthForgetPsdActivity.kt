/*
 * Shows the user's ID and a sentence whose last four characters form a red, underlined link.
 * Tapping the link opens a customer-service chat carrying the user id, name, avatar, device brand
 * and version, app id and channel, but only when UserInfoManager has user info. Nothing is
 * observed from the view model.
 */
package com.talbevia.live.activity.Youth

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.talbevia.live.R
import com.talbevia.live.activity.main.MainViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.ut.AppCache
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.Utility
import com.galmeto.customerservicemodule.CustomerserviceManager

import kotlinx.android.synthetic.main.youth_forgetpsd_activity.*

/**
 * 忘记密码页面
 */

@Route(path = "/Youth/YouthForgetPsdActivity")
class YouthForgetPsdActivity : BaseActivity<MainViewModel>() {

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("关闭青少年模式")
        tv_id.text = "您的ID是： " + UserInfoManager.getUserId()
        init()
    }
    override fun observeLiveData() {

    }

    override fun requestLayoutId(): Int {
        return R.layout.youth_forgetpsd_activity
    }


    // The clickable range is computed from the end (ss.length - 4 to ss.length), so it always
    // covers the last four characters of content, here 联系客服. Changing the wording moves the link
    // along with the end of the sentence.
    private fun init() {
        val content = "若您需要重置密码以关闭青少年模式，请您联系客服"
        val ss = SpannableString(content)
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // With no user info, the tap does nothing; the avatar is read with a safe call.
                if(UserInfoManager.getUserInfo() != null) {
                    // The device string joins brand and build version with no separator, and the
                    // last argument combines the app id and channel values from BaseApplication.
                    CustomerserviceManager.getInstance().openChat(AppCache.getContext(),
                        UserInfoManager.getUserId().toString(),
                        UserInfoManager.getUserName(),
                        UserInfoManager.getUserInfo()?.avatar,
                        "",
                        "官方客服",
                        Utility.getPhoneBrand() + Utility.getBuildVersion(),
                        "平台 " + BaseApplication.getAppId() + "渠道 " + BaseApplication.getChanic())
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The colour and underline are set after super, so the link is always red and
                // underlined whatever the theme's link colour.
                ds.color = Color.RED

                ds.isUnderlineText = true
            }
        }, ss.length - 4, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A highlight colour of 0 is transparent, so tapping the link does not flash a background.
        tvContent.highlightColor = 0
        tvContent.text = ss
        // Without LinkMovementMethod the ClickableSpan would receive no clicks.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
    }

}
