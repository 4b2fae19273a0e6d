/*
 * Opens the room recharge page in a web dialog. pay forwards to a private builder, which fills a
 * WebTransportModel with the pay URL, title and room fields. It then tells RechargeService the
 * recharge type and shows a WebDialogFragment on the given FragmentManager.
 */
package com.galmeto.base.utils

import androidx.fragment.app.FragmentManager
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.service.recharge.RechargeService
import com.galmeto.base.service.recharge.RechargeType
import web.WebDialogFragment

object RechargeHelper {


    /**
     * auid 房间号
     * orderNum  礼物总价格
     */
    fun pay(auid: String, orderNum: Int, rechargeType: RechargeType, liveRoomType: Int, buryType: Int, manager: FragmentManager) {
        chongzhiH5Pay(auid, rechargeType, buryType, liveRoomType, manager)
    }


    private fun chongzhiH5Pay(auid: String, rechargeType: RechargeType, buryType: Int, liveRoomType: Int, manager: FragmentManager) {

        val model = WebTransportModel()
        // The GiftCoinLack type adds the query type=3 to the room pay URL; every other type opens
        // the bare URL.
        if (rechargeType.type == RechargeType.GiftCoinLack.type) {
            model.url = WebUrlConfig.ROOM_PAY + "?type=3"
        } else {
            model.url = WebUrlConfig.ROOM_PAY
        }


        model.title = "充值"
        model.isRecharge = true
        model.auid = auid
        model.rechargeType = rechargeType
        model.burType = buryType
        model.liveRoomType = liveRoomType

        // RechargeService is told the type before the dialog is shown.
        RechargeService.recharge(model.rechargeType.type)
        WebDialogFragment.newInstance().also {
            it.setTransportModel(model)
            it.show(manager)
        }

    }
}
