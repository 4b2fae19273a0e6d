/*
 * Binds moment notification rows: each item is cast to MomentMsg and its avatar, name, HTML
 * message, time and action text are filled in. The right side shows either text or a cover image.
 * Clicking the avatar routes to the user's home page. Clicking the row marks the item read
 * locally, hides the unread dot and routes to the image or video moment detail.
 */
package com.quararen.moment.dynamic

import android.annotation.SuppressLint
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.prouter.PRouter
import com.quararen.widget.RoundImageView
import com.galmeto.base.bean.MomentMsg
import de.hdodenhof.circleimageview.CircleImageView

/**
 * @Description:  动态消息adapter
 */
class MomentMsgAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_moment_msg, ArrayList()) {

    /**
     * Items are held as Any, so every item added must be a MomentMsg or the cast fails.
     */
    override fun convert(helper: BaseViewHolder, item: Any) {
        bindMomentMsg(helper, item as MomentMsg)
    }

    @SuppressLint("SetTextI18n")
    protected fun bindMomentMsg(helper: BaseViewHolder, item: MomentMsg) {

        helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener {
            val postcard = ARouter.getInstance().build("/userCenter/userHome")
                    .withInt("uid", item.uid.toInt())
            PRouter.open(mContext, postcard)
        }

        helper.itemView.setOnClickListener {

            // A type of "1" opens the single moment page; any other value opens the video page,
            // and both are keyed by authid.
            val postcard = if (item.type == "1") ARouter.getInstance().build("/Moment/MomentSingleActivity")
                    .withString("momentId", item.authid) else ARouter.getInstance().build("/Moment/MomentVideoSingleActivity")
                    .withString("momentId", item.authid)

            // Setting the flag on the item itself keeps the dot hidden when the row is rebound
            // after recycling.
            item.is_read = "1"

            helper.itemView.findViewById<View>(R.id.readIcon).visibility = View.GONE

            PRouter.openWithCallback(mContext, postcard, null)
        }

        // Both branches set visibility because recycled views keep the state left by the previous
        // item.
        if (item.is_read == "1") {
            helper.itemView.findViewById<View>(R.id.readIcon).visibility = View.GONE
        } else {
            helper.itemView.findViewById<View>(R.id.readIcon).visibility = View.VISIBLE
        }

        ImageLoader.with(mContext).load(item.avatar).into(helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar))
        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        helper.itemView.findViewById<TextView>(R.id.tvComment).text = Html.fromHtml(item.showMsgHtmlnoNick)
        // For example, time_desc "5分钟前" with posi "3" shows "5分钟前 评论了你的作品"; an unknown posi leaves
        // only a trailing space.
        helper.itemView.findViewById<TextView>(R.id.tvTime).text = "${item.time_desc} ${
        when (item.posi) {
            "3" -> "评论了你的作品"
            "4" -> "打赏了你的作品"
            "5" -> "回复了你"
            else -> ""
        }
        }"
        // mine_type "0" shows content as text. "1" loads content as a cover image URL without the
        // play icon, and any other value also shows the play icon over the cover.
        if (item.mine_type == "0") {
            helper.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
            helper.itemView.findViewById<RoundImageView>(R.id.ivCover).visibility = View.GONE
            helper.itemView.findViewById<ImageView>(R.id.ivPlay).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tvContent).text = item.content
        } else {

            helper.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
            helper.itemView.findViewById<RoundImageView>(R.id.ivCover).visibility = View.VISIBLE
            if (item.mine_type == "1") {
                helper.itemView.findViewById<ImageView>(R.id.ivPlay).visibility = View.GONE
            } else {
                helper.itemView.findViewById<ImageView>(R.id.ivPlay).visibility = View.VISIBLE
            }
            ImageLoader.with(mContext).load(item.content).into(helper.itemView.findViewById<RoundImageView>(R.id.ivCover))
        }
    }
}
