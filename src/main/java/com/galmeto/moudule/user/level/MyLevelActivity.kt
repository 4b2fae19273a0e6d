/*
 * Shows one user's level and avatar. setViewData first injects the routed uid, falling back to the
 * signed-in user's id when it is empty. It then picks the title and asks MyLevelViewModel to load
 * that uid. The two LiveData observers set up in observeLiveData render the results as they
 * arrive: showLevelInfo fills the experience texts and the progress bar, and showAvatar loads the
 * picture.
 */
package com.galmeto.moudule.user.level

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.UserLevelModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.Utility
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_my_level.*
import kotlin.jvm.JvmField

@Route(path = "/userCenter/userLevel")
class MyLevelActivity : BaseActivity<MyLevelViewModel>() {

    /**
     * ARouter fills this from the "uid" extra, but only when inject runs, so it stays null until
     * setViewData.
     */
    @JvmField
    @Autowired(name = "uid", required = true)
    var targetUid: String? = null

    override fun observeLiveData() {
        viewModel.userLevelLiveData.observe(this, Observer {
            // A null level emission is ignored, so the screen keeps whatever it showed before.
            if (null != it) {
                showLevelInfo(it)
            }
        })

        viewModel.userInfoLiveData.observe(this, Observer {
            showAvatar(it!!)
        })

    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_my_level
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        // An empty or missing uid means the signed-in user's own level is shown.
        if (TextUtils.isEmpty(targetUid)) targetUid = UserInfoManager.userId.toString()
        // The title depends only on whether the target is the signed-in user, compared as strings.
        if (targetUid == UserInfoManager.userId.toString()) {
            setTitle("我的等级")
        } else {
            setTitle("TA的等级")
        }
        // After the fallback above, the uid is non-null here.
        viewModel.getUserLevel(targetUid!!)
    }

    private fun showAvatar(userInfo: UserInfo?) {
        val level = userInfo!!.level
        ImageLoader.with(this).load(userInfo.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(circleImageView)
    }

    @SuppressLint("SetTextI18n")
    private fun showLevelInfo(model: UserLevelModel) {
        tvNowExp.text = model.exp.toString()
        // This shows the experience total needed for the next level, e.g. exp 300 and nextexp 100
        // show 400.
        tvNextExp.text = "${model.exp + model.nextexp}"
        tvNeedExp.text = "距离下一等级还需${model.nextexp}经验"
        Utility.getSmallLevelBg(model.lev, tvUserLevel)
        val type = Typeface.createFromAsset(assets, "DINCond-Bold.otf")
        tvUserLevel.typeface = type

        //需要换算百分比
        val percent = if (model.nextexp == 0) 0
        else (model.exp * 100) / (model.exp + model.nextexp)
        // The percent is current exp over the next-level total, using integer division: exp 300
        // and nextexp 100 give 30000 / 400 = 75. When nextexp is 0 the bar is set to 0, whatever
        // exp is.
        levelProgressBar.progress = percent

        // The bar's colour drawable is picked by level band. For example, lev 45 falls in 30..59,
        // and anything outside 0..99, such as 100 or a negative value, takes the else drawable.
        when (model.lev) {
            in 0..29 -> {
                levelProgressBar.progressDrawable = resources.getDrawable(R.drawable.level_50b4ff_progressbar)
            }
            in 30..59 -> {
                levelProgressBar.progressDrawable = resources.getDrawable(R.drawable.level_0cd986_progressbar)
            }
            in 60..89 -> {
                levelProgressBar.progressDrawable = resources.getDrawable(R.drawable.level_d741ff_progressbar)
            }
            in 90..99 -> {
                levelProgressBar.progressDrawable = resources.getDrawable(R.drawable.level_ff2e87_progressbar)
            }
            else -> {
                levelProgressBar.progressDrawable = resources.getDrawable(R.drawable.level_ff4c24_progressbar)
            }
        }
    }

}
