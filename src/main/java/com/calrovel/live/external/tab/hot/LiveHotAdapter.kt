/*
 * Binds each live room in a single-layout list. It sizes the cover from the screen width, loads
 * the cover image with a corner value of 8, and shows the host name and watch count as text.
 */
package com.calrovel.live.external.tab.hot

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrovel.live.R
import com.calrovel.live.utils.Gilde.GlideHelper
import com.calrovel.live.utils.ScreenUtils
import com.galmeto.base.bean.live.LiveModel

class LiveHotAdapter : BaseQuickAdapter<LiveModel, BaseViewHolder>(R.layout.item_live_remen) {
    override fun convert(holder: BaseViewHolder, comment: LiveModel) {
        val liveCover: ImageView = holder.getView(R.id.live_cover)

        var liveCoverLayoutParams = liveCover.layoutParams

        // Height is half the screen width minus 20dp: on a 1080-pixel screen where 20dp is 60
        // pixels, this gives 540 - 60 = 480.
        liveCoverLayoutParams.height = ScreenUtils.getScreenWidth(mContext) / 2 - ScreenUtils.dp2px(mContext, 20F)

        holder.getView<ImageView>(R.id.live_cover).layoutParams = liveCoverLayoutParams



        GlideHelper.loadImage(holder.getView<View>(R.id.live_cover) as ImageView, comment.cover, 8)
        holder.setText(xiaomiao.zhibo.app.R.id.nickname, comment.host.username)
            .setText(R.id.tv_hot_num, comment.watchCount.toString())

    }
}
