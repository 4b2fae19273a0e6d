/*
 * Backs a ViewPager2 with a fixed list of fragments given at construction. The page count is the
 * list's size, and each page returns the fragment at its position.
 */
package com.galmeto.live.room.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class TaskCenterPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle, fragments: List<Fragment>) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private var fragments: List<Fragment>? = fragments

    override fun getItemCount(): Int {
        return fragments?.size ?: 0
    }

    override fun createFragment(position: Int): Fragment {
        // The list is never replaced after construction, so positions map directly to the list
        // given at construction.
        return fragments?.get(position) ?: Fragment()
    }

}
