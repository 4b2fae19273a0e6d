/*
 * A Banner that shows game items through GameBannerAdapter in an auto-playing carousel with
 * swiping turned off. setItInit, or setGameItems, which forwards to it, binds the data and sets up
 * paging, margins and an OverlapSliderTransformer sized from pageScale.
 */
package com.galmeto.live.room.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import androidx.viewpager2.widget.ViewPager2
import com.example.module_fangroup.util.ViewUtil
import com.galmeto.base.bean.AllGameItemBean
import com.galmeto.live.room.adapter.GameBannerAdapter
import com.to.aboomy.pager2banner.Banner

class GameBanner(context: Context, attributeSet: AttributeSet) : Banner(context, attributeSet) {
    val gameBannerAdapter by lazy { GameBannerAdapter() }

    /** Shows the room's small games (the same binding as setItInit). */
    fun setGameItems(data: List<AllGameItemBean>) {
        setItInit(data)
    }

    /**
     * 绑定数据
     */
    fun setItInit(data:List<AllGameItemBean>){
        setAdapter(gameBannerAdapter)
        gameBannerAdapter.setNewData(data)


        /*轮播初始化*/
        val width = (31 * pageScale).toInt()

        //根据具体页面设定
        val pageCurrentMargin = ViewUtil.dpToPx(width / Resources.getSystem().displayMetrics.density + 10.1f)
        // Turns off swiping, so pages move only by auto-play.
        viewPager2?.apply {
            setUserInputEnabled(false)
        }

        // At the default pageScale of 0.75, width is 23 (31 × 0.75 = 23.25, truncated). On a
        // density-3 screen the transformer margin is then dpToPx(23 / 3 + 10.1), about 17.8 dp.
        setAutoPlay(true)
            .setAutoTurningTime( 0)
            .setPagerScrollDuration( 350)
            .setPageMargin(0,ViewUtil.dpToPx(11f),ViewUtil.dpToPx(0f))
            .addPageTransformer(
                OverlapSliderTransformer(viewPager2.orientation,
                pageScale, 0f, pageCurrentMargin.toFloat())
            )
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})
    }

    /**
     * Read only inside setItInit, so a change after binding does not reach the transformer.
     */
    var pageScale: Float = 0.75f //当前item放大倍数
    var pageOffset: Float = 0.5f //当前item偏移量
}
