package com.galmeto.moudule.user.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.ManagerModel
import com.galmeto.moudule.user.R
import com.quararen.imageloader.ImageLoader

/**
 * Rows of a managed member list: avatar, nickname and id; the remove button (tvRemove) is the
 * row's child-click target.
 */
class ManagerSettingListAdapter : BaseQuickAdapter<ManagerModel, BaseViewHolder>(R.layout.item_manager_setting) {

    override fun convert(helper: BaseViewHolder, item: ManagerModel) {
        ImageLoader.with(mContext)
            .load(item.avatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(helper.getView<ImageView>(R.id.ivManagerAvatar))
        helper.setText(R.id.tvManagerName, item.nickname ?: "")
        helper.setText(R.id.tvManagerUid, "ID: " + item.uid)
        helper.addOnClickListener(R.id.tvRemove)
    }
}
