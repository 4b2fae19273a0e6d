package com.galmeto.moudule.user.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.FamilyBean
import com.galmeto.moudule.user.R
import com.quararen.imageloader.ImageLoader

/**
 * The livers of an agent's family on the home page: avatar, nickname and a live mark for those
 * live now.
 */
class FamilyLiverAdapter : BaseQuickAdapter<FamilyBean, BaseViewHolder>(R.layout.item_family_liver) {

    override fun convert(helper: BaseViewHolder, item: FamilyBean) {
        ImageLoader.with(mContext)
            .load(item.avatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(helper.getView<ImageView>(R.id.ivLiverAvatar))
        helper.setText(R.id.tvLiverName, item.nickname ?: "")
        helper.getView<View>(R.id.tvLiverLiving).visibility = if (item.isIs_live) View.VISIBLE else View.GONE
    }
}
