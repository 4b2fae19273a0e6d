/*
 * Binds recommended live rooms to cards with a fixed-height rounded cover and the host's name.
 * Taps on the cover or the follow button are passed back to whoever listens for child clicks on
 * the adapter.
 */
package com.calrovel.live.external.tab.follow

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrovel.live.R
import com.calrovel.live.utils.Gilde.GlideHelper
import com.calrovel.live.utils.ScreenUtils
import com.galmeto.base.bean.live.LiveModel

class TabRecomAdapter() : BaseQuickAdapter<LiveModel, BaseViewHolder>(R.layout.item_live_new_tuijian) {
    override fun convert(holder: BaseViewHolder, comment: LiveModel) {
        // The cover is forced to 120dp tall on every bind, whatever height the layout declares.
        var params =  (holder.getView<View>(R.id.live_cover) as ImageView).layoutParams  //获取控件布局参数类
        params.height=ScreenUtils.dp2px(mContext,120f)  //设置高
        (holder.getView<View>(R.id.live_cover) as ImageView).layoutParams= params

        GlideHelper.loadRoundedImage(holder.getView<View>(R.id.live_cover) as ImageView, comment.cover,8);
        // Child clicks on these two views go to the adapter's item-child click listener, not its
        // item click listener.
        holder.addOnClickListener(R.id.live_cover).addOnClickListener(R.id.iv_follow)
        holder.setText(xiaomiao.zhibo.app.R.id.nickname,comment.host.username)

    }
}
