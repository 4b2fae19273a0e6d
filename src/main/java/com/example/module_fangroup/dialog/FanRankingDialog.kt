/*
 * A bottom-anchored dialog with two fan-ranking pages, one swipeable tab for each title. Both page
 * fragments are built once, when the dialog object is built, from the same uid with page types 0
 * and 1. init applies the window style, then attaches a pager adapter over those fragments, binds
 * the custom tab strip to the pager starting at tab 0, and wires the two close images.
 */
package com.example.module_fangroup.dialog

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.RankTabAdapter
import com.example.module_fangroup.fragment.FansRankFragment
import com.quararen.module_tab.customTabv.CustomTabLayout
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

class FanRankingDialog(uid: Int = 0) : BaseDialogFragment() {

    /**
     * Tab labels. The pager count comes from this list while pages come from the fragments list,
     * so both lists must keep the same length and order.
     */
    var titles: ArrayList<String> = arrayListOf("本周", "总榜")

    /**
     * Created eagerly and returned by the adapter as-is, so each page is the same instance for the
     * life of this dialog.
     */
    var fragments: ArrayList<Fragment> = arrayListOf(
        FansRankFragment.newInstance(uid, 0),
        FansRankFragment.newInstance(uid, 1)
    )

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_fanranking
    }

    override fun init() {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
        dialog?.window?.setWindowAnimations(R.style.NoAnimationDialog)
        // The pager gets its adapter before the tab strip is bound to it.
        setupViewPager()
        setupTabLayout()
        setupCloseButtons()
    }

    private fun setupViewPager() {
        val viewPager = requireView().findViewById<ViewPager>(R.id.rank_viewpager)
        // Uses the child fragment manager, so the pages belong to this dialog fragment rather than
        // its host.
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int = titles.size
        }
    }

    private fun setupTabLayout() {
        val tabRank = requireView().findViewById<CustomTabLayout>(R.id.tab_rank)
        val viewPager = requireView().findViewById<ViewPager>(R.id.rank_viewpager)
        val rankTabAdapter = RankTabAdapter(titles, viewPager)
        tabRank.setupWithViewPager(rankTabAdapter, viewPager, 0)
    }

    private fun setupCloseButtons() {
        requireView().findViewById<ImageView>(R.id.img_noeffect).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
