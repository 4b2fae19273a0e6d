/*
 * Binds each ReplyBean into a reply row of a multitype RecyclerView list, filling in the avatar,
 * names, emoji-parsed text, like count, owner badge and time. onCreateViewHolder inflates the row,
 * and onBindViewHolder applies the type colour and calls ViewHolder.setData. It then routes reply,
 * long-press and delete taps to the optional OnClickReply listener as adapter positions. Tapping
 * the like count flips the like state on both the bean and the views, then sends a commentLike
 * request through MomentReposity without waiting for its result.
 */
package com.quararen.moment.dynamic.adapter

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.fresco.animation.drawable.BaseAnimationListener
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.galmeto.base.bean.ReplyBean
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.MomentReposity
import com.galmeto.base.utils.clickNoRepeat
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.emoji.EmotionHelper
import de.hdodenhof.circleimageview.CircleImageView
import me.drakeet.multitype.ItemViewBinder
import org.greenrobot.eventbus.EventBus

class ReplayCommentAdapter : ItemViewBinder<ReplyBean, ReplayCommentAdapter.ViewHolder>() {


    /**
     * Only "2" changes the content colour to white; any other value leaves the colour set in the
     * layout.
     */
    var type = "1"
    var onClickReply: OnClickReply? = null
    override fun onBindViewHolder(holder: ViewHolder, item: ReplyBean) {
        if (type == "2")
            holder.content.setTextColor(Color.parseColor("#FFFFFF"))
        holder.setData(item)
        // This runs after setData, so it replaces the EventBus listener that setData put on the
        // same view.
        holder.replay.setOnClickListener {
            // adapterPosition is read when the tap happens, not at bind time, so the callback gets
            // the row's current position.
            onClickReply?.onReplyClick(holder.adapterPosition)
        }
        holder.itemView.setOnLongClickListener {
            onClickReply?.onReplyLongClick(holder.adapterPosition)
            // Returning true consumes the long press, so no click event follows it.
            true
        }
        holder.delete.clickNoRepeat { onClickReply?.onDeleteClick(holder.adapterPosition) }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v = inflater.inflate(R.layout.item_comment_reply, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var avatar: CircleImageView = itemView.findViewById(R.id.ivAvatar)
        var name: TextView = itemView.findViewById(R.id.tvName)
        var owner: TextView = itemView.findViewById(R.id.tvOwner)
        var content: TextView = itemView.findViewById(R.id.tvContent)
        var likeNum: TextView = itemView.findViewById(R.id.tvLikeNum)
        var likeWebp: SimpleWebpView = itemView.findViewById(R.id.webp_like)
        var time: TextView = itemView.findViewById(R.id.tvTime)
        var replay: TextView = itemView.findViewById(R.id.tvReplay)
        var replyName: TextView = itemView.findViewById(R.id.tvReplyName)
        var delete: TextView = itemView.findViewById(R.id.tvDelete)
        fun setData(item: ReplyBean) {
            ImageLoader.with(itemView).load(item.avatar).placeholder(R.drawable.default_circle_small).into(
                    avatar)
            // The delete button shows only when can_delete equals "1"; a null, empty or other
            // value hides it.
            if (!TextUtils.isEmpty(item.can_delete) && item.can_delete == "1") delete.visibility = View.VISIBLE else delete.visibility = View.GONE
            name.text = item.nickname
            // A non-empty reply_nickname shows the second name; otherwise that view is hidden.
            if (!TextUtils.isEmpty(item.reply_nickname)) {
                name.text = item.nickname
                replyName.visibility = View.VISIBLE
                replyName.text = item.reply_nickname
            } else {
                replyName.visibility = View.GONE
            }
            content.text = EmotionHelper.parseEmotion(itemView.context, SpannableStringBuilder(item.content))
            replay.setOnClickListener {

                EventBus.getDefault().post(MessageEvent("reply", item))
            }
            likeNum.isSelected = item.isIs_like
            // A count of "0" shows blank text, while "3" shows "3".
            likeNum.text = if (item.like_num.equals("0")) "" else item.like_num
            likeWebp.visibility = View.GONE
            likeNum.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The selected state of likeNum mirrors isIs_like and decides whether this tap
                    // is a like or an unlike.
                    if (!likeNum.isSelected) {
                        likeNum.isSelected = true
                        // like_num is parsed as an integer, so "4" becomes "5"; text that is not a
                        // number throws NumberFormatException.
                        item.like_num = (Integer.parseInt(item.like_num) + 1).toString()
                        likeNum.text = item.like_num
                        // The second argument is "1" to like, and "2" in the unlike branch.
                        // subscribe() has no handlers, so the view stays updated whatever the
                        // request returns. The !! throws if no user info is loaded.
                        ReposityManager.getInstance().obtainReposity(MomentReposity::class.java).commentLike("1", "1", UserInfoManager.getUserInfo()!!.uid, item.id).subscribe()
                        item.isIs_like = true
                        likeWebp.visibility = View.VISIBLE
                        likeWebp.loadRes(R.drawable.comment_like)
                        // The like animation plays only after the view is made visible, and only
                        // on a like, not on an unlike.
                        likeWebp.setAutoPlay(true, object : BaseAnimationListener() {})
                    } else {
                        likeNum.isSelected = false
                        item.isIs_like = false
                        likeWebp.visibility = View.GONE
                        item.like_num = (Integer.parseInt(item.like_num) - 1).toString()
                        ReposityManager.getInstance().obtainReposity(MomentReposity::class.java).commentLike("1", "2", UserInfoManager.getUserInfo()!!.uid, item.id).subscribe()
                        // Going back to zero blanks the count, matching the display rule used at
                        // bind time.
                        if (item.like_num.equals("0")) {
                            likeNum.text = ""
                        } else {
                            likeNum.text = item.like_num
                        }
                    }
                }
            })
            // The owner badge shows only when is_lord equals "1".
            if (item.is_lord == "1") {
                owner.visibility = View.VISIBLE
            } else {
                owner.visibility = View.GONE
            }
            time.text = item.time_desc
        }
    }

    /**
     * Each callback gets the row's adapter position, not the ReplyBean, so the receiver must look
     * the item up itself.
     */
    interface OnClickReply {
        fun onReplyClick(position: Int)
        fun onReplyLongClick(position: Int)
        fun onDeleteClick(position: Int)
    }

}
