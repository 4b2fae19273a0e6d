/*
 * Builds a bottom-anchored, cancelable dialog with two swipeable instruction pages and a tab bar
 * above them. init() fills the fragment list, hands it to a ViewPager through CommonPagerAdapter,
 * and gives the MagicIndicator a CommonNavigator whose adapter draws one title per entry in titles
 * plus a line indicator. ViewPagerHelper.bind then keeps the tab highlight in step with swipes,
 * and tapping a title moves the pager. titles and fragments are separate arrays, so they must stay
 * the same length and in the same order for each tab to match its page.
 */
package com.quararen.game.luckypan.page.subpage

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.quararen.game.R
import com.quararen.ut.ViewUtil
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.widget.ScaleTransitionPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class PlayInstructionDialog : BaseDialogFragment() {
    init {
        applyGravityStyle(GravityEnum.Bottom)
        applyCancelable(true)
    }

    override fun getViewLayoutId() = R.layout.game_dialog_introduce
    /**
     * Tab labels by page index; index 0 labels FragmentLuckyIntrodu and index 1 labels
     * FragmentFortifiedIntroduce, as added in init().
     */
    private val titles = arrayOf("转盘", "强化炉")

    private val fragments: ArrayList<Fragment> = java.util.ArrayList()
    /**
     * Must run after the view exists, because every step calls requireView().
     */
    override fun init() {
        //初始化导航数据
        fragments.add(FragmentLuckyIntrodu())
        fragments.add(FragmentFortifiedIntroduce())
        // With two pages and a limit of two, neither page is destroyed when the user swipes
        // between them.
        requireView().findViewById<ViewPager>(R.id.vpIntroduce).offscreenPageLimit = fragments.size
        val commonPagerAdapter = CommonPagerAdapter(fragments, childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.vpIntroduce).adapter = commonPagerAdapter
        val commonNavigator = CommonNavigator(context)
        // When the tab bar scrolls, this places the selected tab at 90% of the bar's width.
        commonNavigator.scrollPivotX = 0.90f
        // The adapter is a property initialized at construction, so it is already set by the time
        // init() runs even though it is declared later.
        commonNavigator.adapter = commonNavigatorAdapter
        requireView().findViewById<MagicIndicator>(R.id.tabIndicator).navigator = commonNavigator
        //视图导航联动
        ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.tabIndicator), requireView().findViewById<ViewPager>(R.id.vpIntroduce))
    }

    /**
     * Feeds the navigator one title view per entry in titles and a single shared indicator.
     */
    private val commonNavigatorAdapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return titles.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
            simplePagerTitleView.apply {
                text = titles[index]
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                val padding = ViewUtil.dp2px(15f)
                setPadding(padding, 0, padding, 0)
                normalColor = Color.parseColor("#9B9B9B")
                selectedColor = Color.parseColor("#5B5B5B")
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The title's own index is captured, so tapping the second title opens
                        // page 1.
                        requireView().findViewById<ViewPager>(R.id.vpIntroduce).setCurrentItem(index)
                    }
                })
            }
            return simplePagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val linePagerIndicator = LinePagerIndicator(context)
            linePagerIndicator.apply {
                // MODE_EXACTLY draws the line at the fixed width set below instead of matching the
                // title's width.
                mode = LinePagerIndicator.MODE_EXACTLY
                setColors(Color.parseColor("#5B5B5B"))
                setRoundRadius(3f)
                setLineHeight(11f)
                setLineWidth(40f)
            }
            return linePagerIndicator
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
