/*
 * Drives start-up from SplashViewModel's LiveData. setViewData starts the first fetch, and the
 * host config's arrival starts fetchAll. The other streams show the boot image, copy two switches
 * into ConstantCacha and then route by login state.
 */
package com.talbevia.live.activity.splash

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.galmeto.base.BaseActivity
import com.galmeto.base.env.ConstantCacha
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.talbevia.live.R

/**
 * The launch screen: it fetches the host config, then everything else, shows the boot image, and
 * opens the main screen for a logged-in user, else the login screen.
 */
class SplashActivity : BaseActivity<SplashViewModel>() {

    override fun requestLayoutId(): Int = R.layout.activity_splash

    override fun isToolBarEnable(): Boolean = false

    override fun setViewData(savedInstanceState: Bundle?) {
        viewModel.startFetch()
    }

    override fun observeLiveData() {
        // The config value is ignored; every emission, a repeated one included, starts fetchAll
        // again.
        viewModel.hostConfigLiveData.observe(this, Observer { viewModel.fetchAll() })
        viewModel.bootImgLiveData.observe(this, Observer { bootImg ->
            bootImg?.img?.takeIf { it.isNotEmpty() }?.let {
                val ivBoot = findViewById<ImageView>(R.id.ivBoot)
                ivBoot.visibility = View.VISIBLE
                ImageLoader.load(ivBoot, it)
            }
        })
        // The switches go into the process-wide ConstantCacha, so code outside this screen can
        // read them.
        viewModel.isShowLive.observe(this, Observer { ConstantCacha.isShowLive = it.isSwitchs })
        viewModel.isOpenMoment.observe(this, Observer { ConstantCacha.isOpenMoment = it.isSwitchs })
        viewModel.loginModelLiveData.observe(this, Observer { loggedIn ->
            PRouter.openPath(this, if (loggedIn) "/main/main" else "/login/login")
            // finish removes the splash from the back stack, so pressing back on the main or login
            // screen does not return here.
            finish()
        })
    }
}
