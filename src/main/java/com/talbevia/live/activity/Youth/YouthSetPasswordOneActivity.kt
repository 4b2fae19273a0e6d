/*
 * Collects the first entry of the new youth-mode password and passes it on without checking it.
 * The next button sends the raw etInputPwd text as the "prePassword" extra to
 * YouthSetpasswordAgainActivity, which compares it with the second entry.
 */
package com.talbevia.live.activity.Youth

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.talbevia.live.R
import com.talbevia.live.activity.main.MainViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter

/**
 * 描述：设置新密码
 */
@Route(path = "/Youth/YouthSetPasswordOneActivity")
class YouthSetPasswordOneActivity : BasePasswordActivity<MainViewModel>() {

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("青少年模式")
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            // An empty field is sent as an empty string, so no check happens until the
            // confirmation screen.
            val postcard = ARouter.getInstance().build("/Youth/YouthSetpasswordAgainActivity").withString("prePassword", findViewById<EditText>(R.id.etInputPwd).text.toString())
            PRouter.openPostcard(this, postcard)
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_youth_set_password_one
    }

    override fun observeLiveData() {
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
    }
}
