/*
 * Shows a non-cancelable task-center dialog at the bottom of the screen: a header with the user's
 * level, points, progress bar and reward button, above a pager of task pages with icon tabs. Task
 * data comes from the getTask() LiveData of DailyTasksNewViewModel. Each emission repaints the
 * header and, unless it is flagged as a header-only refresh, rebuilds the page list and the tab
 * navigator. The fragments list is shared by that observer, the pager adapter and
 * navigatorAdapter, whose tab count and icon indices follow it. refreshTasks() asks the view model
 * to reload, and two callbacks let the host react to the event link or to dismissal.
 */
package com.galmeto.live.room.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.media.audiofx.BassBoost
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.quararen.ut.ViewUtil
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.DailyTask
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.live.R
import com.galmeto.live.room.fragment.DaliyTaskFragment
import com.galmeto.live.room.viewModel.DailyTasksNewViewModel

import kotlinx.android.synthetic.main.dialog_live_task_center.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class DailyTaskNewDialog : BaseDialogFragment() {
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Bottom)
    }

    companion object {
        /**
         * Puts the url into the arguments bundle under the "wapurl" key, which init() reads back.
         * Fragment arguments are restored when the framework recreates the fragment.
         */
        fun newInstance(wapurl: String): DailyTaskNewDialog {
            var dailyTaskNewDialog = DailyTaskNewDialog()
            var args: Bundle = Bundle()
            args.putString("wapurl", wapurl)
            dailyTaskNewDialog.arguments = args
            return dailyTaskNewDialog
        }
    }

    /**
     * Set by the host. It is invoked from onDismiss on every dismissal, whether the close button,
     * the event entry or another path closed the dialog.
     */
    var dismissCallback: (() -> Unit)? = null
    /**
     * Receives the event's href when the user taps the event entry. The dialog then dismisses
     * itself.
     */
    var selectCallback: ((String) -> Unit)? = null

    /**
     * Passed to both task pages. If no "wapurl" argument is present, it holds the literal text
     * "null".
     */
    private var wapUrl: String = ""
    /**
     * Compared with hasUnGetAward to decide whether the receive button is enabled.
     */
    private val hasUnGetAwardFlag = 1
    val buyCardsFlag = 1
    val maxLevelFlag = 1

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_live_task_center
    }

    /**
     * Created on first access and scoped to this dialog, so the ViewModel outlives configuration
     * changes of the dialog.
     */
    private val dailyTaskViewModel by lazy {
        ViewModelProviders.of(this).get(
            DailyTasksNewViewModel::class.java
        )
    }


    override fun init() {
        arguments?.apply {
            wapUrl = getString("wapurl") ?: "null"
        }
        iv_task_close.setOnClickListener {
            dismiss()
        }
        // Posting waits until layout has run, so the track has a real width. Before layout the
        // width is 0. The bar is sized to the track width minus 6dp, and the observer shifts it by
        // its left margin.
        rl_task_progress.post {
            val params = iv_task_progress.layoutParams as LinearLayout.LayoutParams
            params.width = rl_task_progress.width - ViewUtil.dpToPx(6f)
            iv_task_progress.layoutParams = params
        }

        // Event entry at the top of the task panel, shown only when the event flag is set
        if (EnvironmentConfig.sGoldenAutumnBean != null && EnvironmentConfig.sGoldenAutumnBean.flag == 1) {
            cl_tasktop_root.visibility = View.VISIBLE
            cl_tasktop_root.setOnClickListener {
                selectCallback?.invoke(EnvironmentConfig.sGoldenAutumnBean.href)
                dismiss()
            }
        }
    }

    /**
     * Loads the font from assets on first use, which happens when the first task emission arrives.
     * The fragment must then be attached, because context is read at that moment.
     */
    private val typefaceLazy = lazy {
        Typeface.createFromAsset(context?.assets, "DIN-BlackItalic.otf")
    }

    val typeface by typefaceLazy


    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        // Observed with the dialog as lifecycle owner, so updates stop when it is destroyed. Each
        // reload from refreshTasks() arrives here.
        dailyTaskViewModel.getTask().observe(this, Observer {
            if (it != null) {
                val textSize = tv_tasktop_level.lineHeight.toFloat()


                // A vertical gradient from white to a light peach across one line height. REPEAT
                // restarts the gradient on each following line of the level text.
                val shader = LinearGradient(
                    0f,
                    0f,
                    0f,
                    textSize,
                    Color.parseColor("#FFFFFF"),
                    Color.parseColor("#FFDCB4"),
                    Shader.TileMode.REPEAT
                );
                tv_tasktop_level.paint.shader = shader
                tv_tasktop_level.typeface = typeface
                tv_tasktop_level.text = "${it.userInfo.level}"

                tv_tasktop_levelpoint.text = "(${it.userInfo.point}/${it.userInfo.nextLevelPoint})"

                if (it.userInfo.is_buyCards == buyCardsFlag) {
                    tv_tasktop_will_uplevel.text = "已购买豪华奖励"
                } else {
                    tv_tasktop_will_uplevel.text =
                        "购买豪华奖励立即升为${it.userInfo.will_up_level}级"
                }
                if (it.userInfo.is_max == maxLevelFlag) {
                    tv_tasktop_pointdesc.text = "已达到最大等级"
                } else {
                    // Example: 80 of 120 points gives a remaining 40.
                    var nextLevelDis = it.userInfo.nextLevelPoint - it.userInfo.point
                    tv_tasktop_pointdesc.text = "星卡 距离下一级还差：${nextLevelDis}积分"
                }


                // The bar's full length, the same width that init gave it.
                var maxPro = rl_task_progress.width - ViewUtil.dpToPx(6f)

                val paramsTrent = iv_task_progress.layoutParams as LinearLayout.LayoutParams
                // Clamped to 1 so the margin never turns positive. Dividing by a Float keeps the
                // fraction, so 30 of 120 gives 0.25, not 0.
                var percent =
                    if (it.userInfo.point > it.userInfo.nextLevelPoint) 1f else (it.userInfo.point / it.userInfo.nextLevelPoint.toFloat())
                // Slides the bar left by the unfilled share. With maxPro 300 px and percent 0.25,
                // the margin is -225, so only the bar's rightmost 75 px sit inside the track.
                paramsTrent.leftMargin = -(maxPro * (1 - percent)).toInt()
                iv_task_progress.layoutParams = paramsTrent



                if (it.hasUnGetAward == hasUnGetAwardFlag) {
                    tv_tasktop_receive.isEnabled = true
                    tv_tasktop_receive.setTextColor(Color.parseColor("#F74721"))
                } else {
                    tv_tasktop_receive.isEnabled = false
                    tv_tasktop_receive.setTextColor(Color.parseColor("#B7ABAB"))
                }

                // A header-only refresh leaves the existing pages and tabs in place. Otherwise
                // both are rebuilt from this data.
                if (!it.isOnlyRefreshHead) {
                    fragments.clear()
                    // The daily page (type 1) is always at index 0. The once-only page (type 0) is
                    // added at index 1 only when onceTask has entries. This matches the icon
                    // arrays' order.
                    var dailyFragment = DaliyTaskFragment.newInstance(1,wapUrl, it)
                    if (it.onceTask != null && !it.onceTask.isEmpty()) {
                        var onceDailyFragment = DaliyTaskFragment.newInstance(0, wapUrl,it)
                        fragments.add(dailyFragment)
                        fragments.add(onceDailyFragment)
                    }else{
                        fragments.add(dailyFragment)
                    }

                    var vpAdapter = CommonPagerAdapter(fragments, childFragmentManager)
                    vpTaskCenter.adapter = vpAdapter
                    // A new navigator is built on each full refresh. It reads its count from
                    // fragments, so it must be created after the list is refilled.
                    var commonNavigator = CommonNavigator(context)
                    commonNavigator.setScrollPivotX(0.7f)
                    commonNavigator.setAdapter(navigatorAdapter)
                    taskCenterTabs.setNavigator(commonNavigator)
                    // Links the tab strip to the pager so that page swipes move the tab selection.
                    ViewPagerHelper.bind(taskCenterTabs, vpTaskCenter)
                }
            }
        })


    }

    fun refreshTasks() {
        // The result is delivered through the getTask() observer, not returned here.
        dailyTaskViewModel.loadTasks(true)
    }

    /**
     * Indexed by page position: index 0 is the daily tab, index 1 is the once-only tab. There are
     * never more than two pages.
     */
    private var selectIcons = intArrayOf(
        R.drawable.live_task_pop_nav_btn_daily_select,
        R.drawable.live_task_pop_nav_btn_new_select
    )
    private var normalIcons = intArrayOf(
        R.drawable.live_task_pop_nav_btn_daily_normal,
        R.drawable.live_task_pop_nav_btn_new_normal
    )
    /**
     * Cleared and refilled by the observer. The pager adapter and navigatorAdapter both read from
     * it.
     */
    private var fragments = ArrayList<Fragment>()
    private val navigatorAdapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            var titleView = CommonPagerTitleView(context)
            titleView.setContentView(R.layout.item_navigator_layout)
            val iv_navi_icon = titleView.findViewById<ImageView>(R.id.iv_navi_icon)
            var iv_navi_slide = titleView.findViewById<ImageView>(R.id.iv_navi_slide)
            // Each tab starts in its unselected look. onSelected then swaps in the selected icon
            // and shows the slide marker.
            iv_navi_icon.setImageResource(normalIcons[index])
            iv_navi_slide.visibility = View.INVISIBLE
            // Tapping a tab moves the pager to that page. ViewPagerHelper then drives the
            // selection callbacks below.
            titleView.setOnClickListener {
                vpTaskCenter.currentItem = index
            }
            titleView.setOnPagerTitleChangeListener(object : BassBoost.OnParameterChangeListener,
                CommonPagerTitleView.OnPagerTitleChangeListener {
                override fun onSelected(index: Int, total: Int) {
                    iv_navi_icon.setImageResource(selectIcons[index])
                    iv_navi_slide.visibility = View.VISIBLE
                }

                override fun onLeave(index: Int, total: Int, percent: Float, leftToRight: Boolean) {

                }

                override fun onDeselected(index: Int, total: Int) {
                    iv_navi_icon.setImageResource(normalIcons[index])
                    iv_navi_slide.visibility = View.INVISIBLE
                }

                override fun onEnter(index: Int, total: Int, percent: Float, leftToRight: Boolean) {

                }

                override fun onParameterChange(
                    effect: BassBoost?,
                    attribute: Int,
                    param: Int,
                    valueRange: Short
                ) {}
            })
            return titleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            var linePagerIndicator = LinePagerIndicator(context)
            // A color of 0 is fully transparent, so the line indicator is not visible. Selection
            // is shown only by the icon and slide views.
            linePagerIndicator.setColors(0)
            return linePagerIndicator

        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        var dialogS = dialog
        // The host callback runs before the base class handles the dismissal.
        dismissCallback?.invoke()
        super.onDismiss(dialogS)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
