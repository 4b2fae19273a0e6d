/*
 * Finds the room screen's eight ViewStub placeholders once, at construction, so other room code
 * can inflate each widget only when it is first needed.
 */
package com.galmeto.live.room

import android.view.View
import android.view.ViewStub

import com.galmeto.live.R

class RoomWigdtLazyInflater(val rootView :View){
    //红包
    lateinit var redpackStub: ViewStub
    //摸彩机视图
    lateinit var grandPrixStub: ViewStub
    //礼物大动画
    lateinit var bigGiftStub: ViewStub
    //礼物动画
    lateinit var giftStub: ViewStub
    //传送弹幕
    lateinit var chuansongDanmuStub: ViewStub
    //全站弹幕
    lateinit var  quanzhanDanmuStub: ViewStub
    //公屏置顶弹幕-1
    lateinit var topDanmuOneStub: ViewStub
    //公屏置顶弹幕-2
    lateinit var topDanmuTwoStub: ViewStub

    init {
        // A ViewStub inflates only once and is then removed from its parent, so each reference
        // here is good only for that first inflation.
        redpackStub = rootView.findViewById(R.id.stub_redpackView)
        grandPrixStub = rootView.findViewById(R.id.stub_fragment_grand_prix_new)
        bigGiftStub = rootView.findViewById(R.id.stub_view_big_gift)
        giftStub = rootView.findViewById(R.id.stub_gift)
        chuansongDanmuStub = rootView.findViewById(R.id.stub_danmu_chuansong)
        quanzhanDanmuStub = rootView.findViewById(R.id.stub_danmu_quanzhan)
        topDanmuOneStub = rootView.findViewById(R.id.stub_top_danmu_one)
        topDanmuTwoStub = rootView.findViewById(R.id.stub_top_danmu_two)
    }
}
