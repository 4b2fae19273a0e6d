/*
 * Each row shows either the moment's cover image or its text, never both, and loads the cover with
 * the square default as placeholder and error image.
 */
package com.galmeto.moudule.user.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.moudule.user.R
import com.quararen.imageloader.ImageLoader

/**
 * The home page's row of latest moments: the cover of a moment with pictures, otherwise its text.
 */
class MomentAdapter : BaseQuickAdapter<UserHomePageModel.MomentBean.ListBean, BaseViewHolder>(R.layout.item_user_home_moment) {

    override fun convert(helper: BaseViewHolder, item: UserHomePageModel.MomentBean.ListBean) {
        val cover = helper.getView<ImageView>(R.id.ivMomentCover)
        val content = helper.getView<View>(R.id.tvMomentContent)
        // A null or empty cover selects the text. Both views are set in each branch because a
        // reused holder may still show the other one. For example, a null cover with content "hi"
        // shows "hi" and hides the image.
        if (item.cover.isNullOrEmpty()) {
            cover.visibility = View.GONE
            content.visibility = View.VISIBLE
            helper.setText(R.id.tvMomentContent, item.content ?: "")
        } else {
            cover.visibility = View.VISIBLE
            content.visibility = View.GONE
            ImageLoader.with(mContext)
                .load(item.cover)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .into(cover)
        }
    }
}
