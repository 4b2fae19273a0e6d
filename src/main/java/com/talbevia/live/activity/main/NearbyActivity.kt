/*
 * Provides a screen, reachable by its ARouter path, that shows the NearbyFragment declared in
 * activity_nearby and reports dark-mode support; setup only sets the title and looks up that
 * fragment.
 */
package com.talbevia.live.activity.main

import android.os.Bundle
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.NearbyFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity

/**
 *
 * 附近的人页面
 *
 * */
@Route(path = "/main/NearbyActivity")
class NearbyActivity : BaseActivity<MainViewModel>() {
    override fun observeLiveData() {

    }

    override fun isSupportDark(): Boolean = true

    override fun requestLayoutId(): Int {
        return R.layout.activity_nearby
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        title = "附近的人"
        // The non-null cast requires the layout to hold a NearbyFragment under this id; a missing
        // fragment or one of another type throws here.
        val nearbyFragment = supportFragmentManager.findFragmentById(R.id.nearbyFragment) as NearbyFragment
    }

}
