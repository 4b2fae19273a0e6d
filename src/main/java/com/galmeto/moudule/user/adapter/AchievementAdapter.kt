/*
 * Binds each medal row: an optional animated mask, the name, how-to-obtain text, a percent
 * progress bar and a status button. The button's text, colour and background depend on whether
 * progress is complete and whether the medal is worn. Only completed medals register the status
 * button as a child click target.
 */
package com.galmeto.moudule.user.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.AchievementModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.moudule.user.R
import de.hdodenhof.circleimageview.CircleImageView

class AchievementAdapter :
        BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_achievement_list, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: Any) {
        bindAchievement(helper, item as AchievementModel.MedalsItemsBean.ItemsBean)
    }

    @SuppressLint("ResourceAsColor")
    protected fun bindAchievement(helper: BaseViewHolder,
                                  item: AchievementModel.MedalsItemsBean.ItemsBean) {
        val webp = helper.itemView.findViewById<SimpleWebpView>(R.id.webp_mask)
        // TextUtils.isEmpty is also true for null, so a missing image hides the mask view.
        if (!TextUtils.isEmpty(item.img)) {
            webp.visibility = View.VISIBLE
            webp.loadNet(item.img)
            webp.setAutoPlay(true)
        } else {
            webp.visibility = View.GONE
        }

		helper.itemView.findViewById<TextView>(R.id.tvAchieveName).text = item.medals
		helper.itemView.findViewById<TextView>(R.id.tvAchieveContent).text = "获取方式：${item.desctxt}"
        // process is read as a fraction. For example, 0.456 becomes 45.6 and toInt truncates it to
        // 45, so 100 needs a value from 1.0 up to just below 1.01.
        val progress = (item.process.toDouble() * 100).toInt()
        helper.itemView.findViewById<TextView>(R.id.tvProgressNum)
			.text = progress.toString() + "%"
        helper.itemView.findViewById<ProgressBar>(R.id.achieveProgressBar).progress = progress
        //进度为100%
        if (progress == 100) {
			//已获得
			helper.itemView.findViewById<TextView>(R.id.tvStatusTip).setTextColor(mContext.resources.getColor(R.color.white))
			helper.itemView.findViewById<TextView>(R.id.tvStatusTip).setBackgroundResource(R.drawable.bg_rectangle_efd56a_6)
            // The status button becomes a click target only in this completed branch.
            helper.addOnClickListener(R.id.tvStatusTip)
			// A worn medal shows the current user's avatar from UserInfoManager on its row.
			if (item.isOnWeared) {
				helper.itemView.findViewById<CircleImageView>(R.id.headImg).visibility = View.VISIBLE
                ImageLoader.with(mContext)
                        .load(UserInfoManager.getUserInfo()?.avatar)
                        .placeholder(R.drawable.default_circle_small)
                        .error(R.drawable.default_circle_small)
                        .into(helper.itemView.findViewById<CircleImageView>(R.id.headImg))

				helper.itemView.findViewById<TextView>(R.id.tvStatusTip).text = "取下"
            } else {
				helper.itemView.findViewById<CircleImageView>(R.id.headImg).visibility = View.GONE
				helper.itemView.findViewById<TextView>(R.id.tvStatusTip).text = "佩戴"
            }

        } else {
			// Unfinished medals hide the avatar and reset the button's text, listener, colour and
			// background, so a recycled row keeps nothing from a completed one.
			helper.itemView.findViewById<CircleImageView>(R.id.headImg).visibility = View.GONE
			helper.itemView.findViewById<TextView>(R.id.tvStatusTip).text = "未获得"
			helper.itemView.findViewById<TextView>(R.id.tvStatusTip).setOnClickListener(null)

			helper.itemView.findViewById<TextView>(R.id.tvStatusTip).setTextColor(mContext.resources.getColor(R.color.color_bcbcbc))
			helper.itemView.findViewById<TextView>(R.id.tvStatusTip).setBackgroundResource(R.drawable.bg_rectangle_fff9f9f9_6)
        }
    }

}
