/*
 * Gives the banner pager a new BannerHolder through createBannerHolder each time it asks for a
 * page holder.
 */
package com.talbevia.live.activity.main.homepage.adapter

import com.ibanner.interfaces.ViewPagerHolder
import com.ibanner.interfaces.ViewPagerHolderCreator

class BannerHolderCreator : ViewPagerHolderCreator {
    override fun createViewHolder(): ViewPagerHolder<*> {
        return createBannerHolder()
    }

    fun createBannerHolder(): BannerHolder {
        return BannerHolder()
    }
}
