/*
 * Entry screen for youth mode. Its start button opens YouthSetPasswordOneActivity, which begins
 * the two-step password flow that ends in YouthModeActivity.
 */
package com.talbevia.live.activity.Youth

import android.os.Bundle
import android.widget.Button
import com.talbevia.live.R
import com.talbevia.live.activity.main.MainViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity

/**
 * 描述：启动青少年模式
 */
@Route(path = "/Youth/YouthStartActivity")
class YouthStartActivity : BaseActivity<MainViewModel>(){

    override fun requestLayoutId(): Int = R.layout.activity_under_age_start

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("青少年模式")
        // No extras are passed, because the password screens collect what the request needs.
        findViewById<Button>(R.id.btn_start_youth).setOnClickListener {
            PRouter.openPath(this,"/Youth/YouthSetPasswordOneActivity")
        }
    }

    override fun observeLiveData() {
    }
}
