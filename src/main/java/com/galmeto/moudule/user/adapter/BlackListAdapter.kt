package com.galmeto.moudule.user.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.BlackListModel
import com.galmeto.moudule.user.R
import com.quararen.imageloader.ImageLoader

/**
 * Rows of the user's own black list: avatar, nickname and id; the unblock button (tvCancelBlack)
 * is the row's child-click target.
 */
class BlackListAdapter : BaseQuickAdapter<BlackListModel.ListBean, BaseViewHolder>(R.layout.item_black_list) {

    override fun convert(helper: BaseViewHolder, item: BlackListModel.ListBean) {
        ImageLoader.with(mContext)
            .load(item.avatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(helper.getView<ImageView>(R.id.ivBlackAvatar))
        helper.setText(R.id.tvBlackName, item.nickname ?: "")
        helper.setText(R.id.tvBlackUid, "ID: " + item.uid)
        helper.addOnClickListener(R.id.tvCancelBlack)
    }
}
