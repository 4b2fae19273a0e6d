/*
 * Binds nearby rooms into a grid row: a square cover, the host name, and a distance label that is
 * hidden when the model has no distance.
 */
package com.calrovel.live.external.tab.nearby

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrovel.live.R
import com.calrovel.live.utils.Gilde.GlideHelper
import com.calrovel.live.utils.ScreenUtils
import com.galmeto.base.bean.live.LiveModel

class NearByAdapter : BaseQuickAdapter<LiveModel,BaseViewHolder>(R.layout.item_nearby) {
    override fun convert(helper: BaseViewHolder, item: LiveModel) {

        var liveCover=helper.getView<ImageView>(R.id.iv_nearby_cover)
        var layoutParams=liveCover.layoutParams

        // Width and height both take half the screen width, so a 1080-pixel screen gives a 540 by
        // 540 cover.
        layoutParams.width = ScreenUtils.getScreenWidth(helper.itemView.context) / 2
        layoutParams.height = ScreenUtils.getScreenWidth(helper.itemView.context) / 2

        helper.getView<ImageView>(R.id.iv_nearby_cover).layoutParams = layoutParams


        GlideHelper.loadImage(helper.getView(R.id.iv_nearby_cover),item.cover,4)
        if (TextUtils.isEmpty(item.distance)) {
            helper.setVisible(R.id.tv_nearby_distance, false)
        } else {
            // Visibility is set in both branches because a recycled holder may still carry the
            // hidden state from an earlier row. A distance of 3.2 shows as 3.2km.
            helper.setVisible(R.id.tv_nearby_distance, true)
            helper.setText(R.id.tv_nearby_distance, "${item.distance}km")
        }

        helper.setText(R.id.tv_nearby_name,item.host.username)
    }
}
