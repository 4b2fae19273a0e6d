/*
 * Shows the screen that appears once youth mode is on. The toolbar is off and the title is blank.
 * Its one button routes to "/Youth/CloseYouthActivity" to turn the mode off.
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
 * 描述：青少年模式
 */
@Route(path = "/Youth/YouthModeActivity")
class YouthModeActivity : BaseActivity<MainViewModel>() {

    override fun requestLayoutId(): Int = R.layout.activity_youth_mode

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("")

        findViewById<Button>(R.id.btn_close_youth).setOnClickListener {
            PRouter.openPath(this, "/Youth/CloseYouthActivity")
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun observeLiveData() {
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    /**
     * Because super is not called, the system back key does not finish this screen.
     */
    override fun onBackPressed() {
        // 不处理backpress
    }
}
