/*
 * Binds new rooms into a square-cover grid row, filling in the watch count, host name, level and a
 * location line.
 */
package com.calrovel.live.external.tab.nova

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrovel.live.R
import com.calrovel.live.utils.Gilde.GlideHelper
import com.calrovel.live.utils.ScreenUtils
import com.galmeto.base.bean.live.LiveModel

class LiveNovaAdapter : BaseQuickAdapter<LiveModel,BaseViewHolder>(R.layout.item_live_xinxing) {
    override fun convert(holder: BaseViewHolder, item: LiveModel) {

        var liveCover=holder.getView<ImageView>(R.id.iv_nearby_cover)
        var layoutParams=liveCover.layoutParams

        // Both sides use half the screen width, which matches the two-column grid that
        // TabNovaFragment sets up.
        layoutParams.width = ScreenUtils.getScreenWidth(holder.itemView.context) / 2
        layoutParams.height = ScreenUtils.getScreenWidth(holder.itemView.context) / 2

        holder.getView<ImageView>(R.id.iv_nearby_cover).layoutParams = layoutParams


        GlideHelper.loadImage(holder.getView(R.id.iv_nearby_cover),item.cover,4)
        holder.setText(R.id.tv_watch_count,item.watchCount.toString())
        holder.setText(R.id.tv_nearby_name,item.host.username)
        holder.setText(R.id.tv_level,item.level.toString())
        // A null lbs makes the safe call yield null, which TextUtils.isEmpty treats as empty.
        // Rooms with no lbs, or with a blank address, therefore show the fixed fallback text.
        holder.setText(R.id.tv_nearby_location,if(TextUtils.isEmpty(item.lbs?.address)) "未知"else item.lbs?.address)

    }
}
