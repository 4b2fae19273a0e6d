/*
 * Implements the pager indicator interface with every callback left empty. A navigator given this
 * indicator gets no indicator visual, and page selection, scroll and position data are all
 * ignored.
 */
package com.quararen.moment.dynamic.widget

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

class EmptyIPagerIndicator : IPagerIndicator {
    override fun onPageSelected(value: Int) {
        //不管
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        //不管
    }

    override fun onPageScrollStateChanged(value: Int) {
        //不管
    }

    override fun onPositionDataProvide(dataList: MutableList<PositionData>?) {
        //不管
    }
}
