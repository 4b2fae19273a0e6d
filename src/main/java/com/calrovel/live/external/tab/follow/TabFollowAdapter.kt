/*
 * Binds each followed live room to a list row, showing the lock icon for password rooms and
 * filling in the host's avatar and name.
 */
package com.calrovel.live.external.tab.follow

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrovel.live.R
import com.calrovel.live.utils.Gilde.GlideHelper
import com.galmeto.base.bean.live.LiveModel

class TabFollowAdapter() : BaseQuickAdapter<LiveModel, BaseViewHolder>(R.layout.item_live_guanzhu) {
    override fun convert(holder: BaseViewHolder, comment: LiveModel) {
        // Only the exact string "1" shows the lock; null or any other value hides it. Both
        // branches are needed because recycled rows keep their last visibility.
        if (comment.room_password != null && comment.room_password.equals("1")){
            holder.getView<View>(R.id.iv_scret_img).visibility= View.VISIBLE
        } else{
            holder.getView<View>(R.id.iv_scret_img).visibility= View.GONE
        }
        GlideHelper.loadImage(holder.getView<View>(xiaomiao.zhibo.app.R.id.headImg) as ImageView, comment.host.avatar);
        holder.setText(xiaomiao.zhibo.app.R.id.nickname,comment.host.username)

    }
}
