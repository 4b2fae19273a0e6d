/*
 * Builds the current user's achievement screen. A seven-page ViewPager and a RadioGroup of tabs
 * are kept in step, with two entry-effect pages and five medal pages. setViewData creates the
 * fragments, wires the tab and page listeners to each other, loads the avatar and medal mask,
 * registers for EventBus and posts the view model load. The observer in observeLiveData then fills
 * every page from one AchievementModel and writes the count of finished medals into the header. A
 * "refresh" event reloads the mask from UserInfoManager.
 */
package com.galmeto.moudule.user.achievement

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.AchievementModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_my_achievement.*

import kotlin.properties.Delegates

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的成就
 */
@Route(path = "/userCenter/myAchievement")
class MyAchievementActivity : BaseActivity<MyAchievementViewModel>() {

    private var tabNames: MutableList<String>? = null
    /**
     * The two entry-effect pages. Each one's callbacks call into the other, so both must be
     * assigned before either callback can fire.
     */
    private lateinit var  activityEnterFragment: AchievementEnterFragment
    private lateinit var nobleEnterFragment: AchievementEnterFragment
    /**
     * Five medal pages. bind gives each one the same model with its own category key, "0" to "4".
     */
    private lateinit var achievementFragment1: AchievementFragment
    private lateinit var achievementFragment2: AchievementFragment
    private lateinit var achievementFragment3: AchievementFragment
    private lateinit var achievementFragment4: AchievementFragment
    private lateinit var achievementFragment5: AchievementFragment
    /**
     * Medal items read by the finished-count loop in bind; bind appends to it each time the
     * LiveData emits.
     */
    private val mdata: ArrayList<AchievementModel.MedalsItemsBean.ItemsBean?> =
        ArrayList<AchievementModel.MedalsItemsBean.ItemsBean?>()
    var mEffectOneUserId by Delegates.observable(0) { property, oldValue, newValue ->
    }

    /**
     * Markers passed to updateList so each entry-effect page knows which of the two tabs it is.
     */
    companion object {
        const val TAB_FIRST = 0;

        const val TAB_SECOND = 1;
    }

    private val fragments = ArrayList<Fragment>()
    /**
     * Every emission of the achievement LiveData goes through bind, which pushes the data into all
     * seven pages and the header count.
     */
    override fun observeLiveData() {
        viewModel.getAchievementLiveData2().observe(this, object : Observer<AchievementModel?> {
            override fun onChanged(o: AchievementModel?) {
                bind(o)
            }

            // A null model does nothing because of the ?.run, and the pages keep their current
            // content.
            private fun bind(data: AchievementModel?) {
                data?.run {
                    // The keys "0" to "4" line up with pager positions 2 to 6, in the order the
                    // fragments were added.
                    achievementFragment1.applyMedals(data,"0")
                    achievementFragment2.applyMedals(data,"1")
                    achievementFragment3.applyMedals(data,"2")
                    achievementFragment4.applyMedals(data,"3")
                    achievementFragment5.applyMedals(data,"4")

                    // Each entry page gets its full effect list, the effects in use and the shared
                    // fans-effect switch. The activity page uses the activ_* lists and the noble
                    // page uses the vip_* lists.
                    activityEnterFragment.updateList(entryEffectList.activ_effects, entryEffectList.onuse_activ_effects, entryEffectList.switch_fans_effects, TAB_FIRST)
                    nobleEnterFragment.updateList(entryEffectList.vip_effects, entryEffectList.onuse_effects_vip_effects, entryEffectList.switch_fans_effects, TAB_SECOND)


                    mdata.addAll(medalsItems.items)

                    // Counts items whose process is "1" and emits the count as a string; three
                    // items with process "1", "0" and "1" give "2". An exception thrown while
                    // counting, such as a null item hitting !!, goes to the empty error consumer,
                    // and the header is not updated.
                    Observable.create(object : ObservableOnSubscribe<String> {
                        override fun subscribe(e: ObservableEmitter<String>) {
                            var allNum = 0

                            for (i in mdata) {
                                if (i!!.process == "1") {
                                    allNum++
                                }

                            }

                            e.onNext(allNum.toString())
                        }
                    }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<String> {
                        override fun accept(t: String?) {
                            // Html.fromHtml turns the font tag into a span, so "2" displays as
                            // "获得成就个数 2/50" with "/50" in grey.
                            val str =
                                "获得成就个数 $t<font color='#9A9690'>/50</font>"
                            findViewById<TextView>(R.id.tvNumber).text =
                                Html.fromHtml(str)

                        }

                    }, Consumer<Throwable> { })

                }

            }
        })
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_my_achievement
    }

    /**
     * This runs the setup: toolbar, fragments, pager, tab wiring, avatar, EventBus and page
     * listener. The pager gets its adapter before the load is posted, so the observer has pages to
     * fill.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        title = "我的成就"
        setTitleTextColor(Color.parseColor("#FFFFFF"))
        toolbar.setBackgroundColor(Color.BLACK)
        toolbar.setNavigationIcon(R.drawable.pub_btn_back_w)

        activityEnterFragment = AchievementEnterFragment()
        activityEnterFragment.run {
            // Wearing an effect on one entry page resets the wear state on the other, and toggling
            // the switch mirrors it onto the other page.
            onWearSuccess = {
                nobleEnterFragment.resetWear()
            }
            onCheckedChange = {
                nobleEnterFragment.setSwitchChecked(it)
            }
        }
        nobleEnterFragment = AchievementEnterFragment()
        nobleEnterFragment.run {
            onWearSuccess = {
                activityEnterFragment.resetWear()
            }
            onCheckedChange = {
                activityEnterFragment.setSwitchChecked(it)
            }
        }
        achievementFragment1 = AchievementFragment()
        achievementFragment2 = AchievementFragment()
        achievementFragment3 = AchievementFragment()
        achievementFragment4 = AchievementFragment()
        achievementFragment5 = AchievementFragment()
        // The order of these adds fixes pager positions 0 to 6, which both the tab listener and
        // onPageSelected rely on.
        fragments.add(activityEnterFragment)
        fragments.add(nobleEnterFragment)
        fragments.add(achievementFragment1)
        fragments.add(achievementFragment2)
        fragments.add(achievementFragment3)
        fragments.add(achievementFragment4)
        fragments.add(achievementFragment5)
        val adapter = CommonPagerAdapter(
            fragmentsList = fragments, mFm = supportFM
        )
        // The limit equals the page count (7), so every fragment stays attached and can be updated
        // by bind even when it is off screen.
        vpAchievement.offscreenPageLimit = fragments.size
        vpAchievement.adapter = adapter
        vpAchievement.currentItem = 0

        // The pages exist once the pager is laid out; the observer fills them.
        vpAchievement.post { viewModel.loadAchievement() }
        // The first tab is checked before the listener is set, so this does not trigger a page
        // change; the pager is already at 0.
        rbActivityEnter.isChecked = true
        // Maps each tab id to its pager position. An id not listed here leaves the page unchanged.
        rgTab.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(p0: RadioGroup?, p1: Int) {

                if(p1== R.id.rbActivityEnter){
                   vpAchievement.currentItem = 0
                }else if(p1== R.id.rbNobleEnter){
                    vpAchievement.currentItem = 1
                }else if(p1== R.id.rbVip){
                    vpAchievement.currentItem = 2
                }else if(p1== R.id.rbUser){
                    vpAchievement.currentItem = 3
                }else if(p1== R.id.rbLiver){
                    vpAchievement.currentItem = 4
                }else if(p1== R.id.rbActivity){
                    vpAchievement.currentItem = 5
                }else if(p1== R.id.rbSpecial){
                    vpAchievement.currentItem = 6
                }
            }

        })

        // Throws if UserInfoManager has no user info. The placeholder image shows while the avatar
        // loads and stays if loading fails.
        ImageLoader.with(this).load(UserInfoManager.getUserInfo()!!.avatar).placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(findViewById<CircleImageView>(R.id.ivUserAvatar))
        // The medal mask over the avatar shows only when the medal image URL is non-empty. refresh
        // repeats the same logic.
        var iconUrl = UserInfoManager.getUserInfo()!!.medals.img
        if (TextUtils.isEmpty(iconUrl)) {
            ivAvatarMask.visibility = View.GONE
        } else {
            ivAvatarMask.visibility = View.VISIBLE
            ivAvatarMask.loadNet(iconUrl)
            ivAvatarMask.setAutoPlay(true)
        }

        // Registered here and unregistered in onDestroy, so refresh only receives events while the
        // activity exists.
        registerEventBus(this)

        vpAchievement.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The matching tab is checked only if it is not checked already. When check does fire
            // onCheckedChanged, that handler sets the same position again, so the two listeners do
            // not loop.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        if (rgTab.checkedRadioButtonId != R.id.rbActivityEnter) {
                            rgTab.check(R.id.rbActivityEnter)
                        }
                    }
                    1 -> {
                        if (rgTab.checkedRadioButtonId != R.id.rbNobleEnter) {
                            rgTab.check(R.id.rbNobleEnter)
                        }
                    }
                    2-> {
                        if (rgTab.checkedRadioButtonId != R.id.rbVip) {
                            rgTab.check(R.id.rbVip)
                        }
                    }
                    3 -> {
                        if (rgTab.checkedRadioButtonId != R.id.rbUser) {
                            rgTab.check(R.id.rbUser)
                        }
                    }
                    4 -> {
                        if (rgTab.checkedRadioButtonId != R.id.rbLiver) {
                            rgTab.check(R.id.rbLiver)
                        }
                    }
                    5 -> {
                        if (rgTab.checkedRadioButtonId != R.id.rbActivity) {
                            rgTab.check(R.id.rbActivity)
                        }
                    }
                    6 -> {
                        if (rgTab.checkedRadioButtonId != R.id.rbSpecial) {
                            rgTab.check(R.id.rbSpecial)
                        }
                    }
                    else -> {

                    }
                }
            }

        })
    }

    override fun onDestroy() {
        unregisterEventBus(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread because it changes views. Messages other than "refresh" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(msg: MessageEvent) {
        if (msg.message.equals("refresh")) {
            LogUtil.d("refresh")

            // Re-reads the medal image from UserInfoManager, so a medal changed on another screen
            // shows without reloading the page data.
            var iconUrl = UserInfoManager.getUserInfo()!!.medals.img
            if (TextUtils.isEmpty(iconUrl)) {
                ivAvatarMask.visibility = View.GONE
            } else {
                ivAvatarMask.visibility = View.VISIBLE
                ivAvatarMask.loadNet(iconUrl)
                ivAvatarMask.setAutoPlay(true)
            }
        }
    }
}
