/*
 * Serves a fixed list of fragments to a ViewPager through FragmentStatePagerAdapter, with optional
 * page titles.
 */
package com.galmeto.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class CommonPagerAdapter(
    private val fragmentsList: List<Fragment>,
    mFm: FragmentManager,
    var titles: List<String>? = null
) : FragmentStatePagerAdapter(mFm) {

    override fun getItem(position: Int): Fragment {
        return fragmentsList[position]
    }

    override fun getCount(): Int {
        return fragmentsList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // titles needs at least as many entries as fragmentsList or indexing throws. A null list
        // falls back to the base adapter's null title.
        return if (titles != null) {
            titles!![position]
        } else super.getPageTitle(position)
    }


    /**
     * POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the existing
     * ones.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
