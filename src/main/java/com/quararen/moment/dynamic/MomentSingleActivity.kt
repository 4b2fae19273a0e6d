/*
 * Hosts the comment fragment for one moment; the screen is reached by route with a momentId extra.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.moment.R
import com.galmeto.base.BaseActivity
import kotlin.jvm.JvmField

/**
 * @Description:  单个动态的界面
 */
@Route(path = "/Moment/MomentSingleActivity")
class MomentSingleActivity : BaseActivity<DynamicVm>() {


    @Autowired(required = true)
    @JvmField
    var momentId: String = ""

    override fun requestLayoutId(): Int {
        return R.layout.activity_moment_single
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Injection must run first so momentId holds the routed value before it is passed to the
        // fragment.
        ARouter.getInstance().inject(this)
        // The fragment gets the id both as an argument and as headerValue, and momentMode is
        // switched on before the fragment is added to fmRoot.
        DynamicCommentFragment.newInstance(momentId, "1")
                .apply {
                    headerValue = momentId
                    momentMode = true
                }.run {
                    // commitAllowingStateLoss lets the add go through even if the activity state
                    // has already been saved.
                    supportFragmentManager.beginTransaction()
                            .add(R.id.fmRoot, this, "dynamicCommentFragment")
                            .show(this).commitAllowingStateLoss()
                }

        title = "动态详情"
    }

    override fun observeLiveData() {
    }
}
