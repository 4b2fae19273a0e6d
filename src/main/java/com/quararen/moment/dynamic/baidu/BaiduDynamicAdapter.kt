/*
 * Binds moment items into a list. Each row gets a cover sized by its position, the poster's name
 * and avatar, optional text, and a play icon for items with a video path. convert passes every
 * item to bindDynamicItem, which sizes the cover first and then fills the views through
 * ImageLoader.
 */
package com.quararen.moment.dynamic.baidu

import android.net.Uri
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.ScaleMode
import com.quararen.moment.R
import com.quararen.ut.ScreenUtil
import com.galmeto.base.bean.MomentModel

class BaiduDynamicAdapter :
    BaseQuickAdapter<MomentModel, BaseViewHolder>(R.layout.item_baidu_dynamic, arrayListOf()) {
    override fun convert(helper: BaseViewHolder, item: MomentModel) {
        bindDynamicItem(helper, item)
    }

    protected open fun bindDynamicItem(helper: BaseViewHolder, item: MomentModel) {

        val ivCover = helper.itemView.findViewById<ImageView>(R.id.iv_dynamic_cover)
        val layoutParams = ivCover.layoutParams

        // The first item's cover is taller than the rest. On a 1080x1920 screen it becomes
        // 540x640, while every other cover is a 540x540 square, since both sides use half the
        // screen width.
        if (helper.adapterPosition == 0) {

            layoutParams.width = ScreenUtil.getScreenWidth() / 2
            layoutParams.height = ScreenUtil.getScreenHeight() / 3
            ivCover.setLayoutParams(layoutParams)
        } else {
            layoutParams.width = ScreenUtil.getScreenWidth() / 2
            layoutParams.height = ScreenUtil.getScreenWidth() / 2
            ivCover.setLayoutParams(layoutParams)

        }

        //nickname
        helper.setText(R.id.tv_dynamic_name, item.nickname)
        // setGone with false hides the content view entirely, so items without text take no space.
        if (item.content.isNullOrEmpty()) {
            helper.setGone(R.id.tv_dynamic_content, false)
        } else {
            helper.setGone(R.id.tv_dynamic_content, true).setText(R.id.tv_dynamic_content, item.content)
        }
        val videoPath = item.video_path
        // setVisible switches the play icon between visible and invisible, so the icon keeps its
        // space either way.
        if (videoPath.length > 0) helper.setVisible(R.id.iv_play_icon, true) else helper.setVisible(R.id.iv_play_icon, false)
        ImageLoader.with(mContext)
            .load(item.avatar)
            .placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle)
            .into(helper.getView<ImageView>(R.id.tv_dynamic_head))
        // The first picture is used as the cover; the video path becomes the cover source only
        // when there are no pictures.
        if (item.pic_path.isNotEmpty()) {
            ImageLoader.with(mContext)
                .load(item.pic_path[0])
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .scaleMode(ScaleMode.CENTER_CROP)
                .into(helper.getView<ImageView>(R.id.iv_dynamic_cover))
        } else {
            if (videoPath.length > 0) {
                var videoUri = Uri.parse(item.video_path).toString()
                ImageLoader.with(mContext)
                    .load(videoUri)
                    .placeholder(R.drawable.default_square_middle)
                    .error(R.drawable.default_square_middle)
                    .into(helper.getView<ImageView>(R.id.iv_dynamic_cover))
            }
        }
    }

}
