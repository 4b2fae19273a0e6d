/*
 * Works like CommonPagerAdapter but uses BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT. Only the visible
 * page reaches resumed and the others stay started, so work placed in onResume runs just for the
 * current page.
 */
package com.galmeto.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class LazyFragmentAdapter(
    private val fragmentsList: List<Fragment>,
    mFm: FragmentManager,
    var titles: List<String>? = null
) : FragmentStatePagerAdapter(mFm,FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return fragmentsList[position]
    }

    override fun getCount(): Int {
        return fragmentsList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // titles needs at least as many entries as fragmentsList, or this indexing throws.
        return if (titles != null) {
            titles!![position]
        } else super.getPageTitle(position)
    }


    /**
     * POSITION_NONE forces every page to be recreated on notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
