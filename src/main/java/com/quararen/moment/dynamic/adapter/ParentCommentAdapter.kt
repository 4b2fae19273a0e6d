/*
 * Shows one comment in a list as a row from item_comment. The binder connects each row's reply,
 * delete and long-press actions to the OnClickReply listener by position. The holder fills the row
 * from a CommentBean and toggles likes itself. A like or unlike changes the bean, updates the row
 * at once and sends the change to the moment repository without waiting for a result.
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
import com.galmeto.base.bean.CommentBean
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.MomentReposity
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.emoji.EmotionHelper
import de.hdodenhof.circleimageview.CircleImageView
import me.drakeet.multitype.ItemViewBinder
import org.greenrobot.eventbus.EventBus

class ParentCommentAdapter : ItemViewBinder<CommentBean, ParentCommentAdapter.ViewHolder>() {
    /**
     * Stays null until set by the owner; while it is null, taps on reply or delete and long
     * presses do nothing.
     */
    var reply : OnClickReply ?= null
    /**
     * Only the value "2" has an effect here: it turns the comment text white.
     */
    var type : String = "1"

    interface OnClickReply {
        fun onReply(position: Int)
        fun onDelete(position: Int)
        fun onItemLongClick(position: Int)
    }

    /**
     * Each click reads adapterPosition when the click happens, not at bind time, so the callback
     * gets the row's current place and may get NO_POSITION if the row is being removed.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: CommentBean) {
        if (type == "2") {
            holder.content.setTextColor(Color.parseColor("#FFFFFF"))
        }
        holder.setData(item)
        // This is set after setData runs, so it is the click listener that stays on the reply
        // view.
        holder.replay.setOnClickListener {
            reply?.onReply(holder.adapterPosition)
        }
        holder.delete.setOnClickListener {
            reply?.onDelete(holder.adapterPosition)
        }
        holder.itemView.setOnLongClickListener {
            reply?.onItemLongClick(holder.adapterPosition)
            // Returning true consumes the long press, so a normal click does not fire after it.
            return@setOnLongClickListener true
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_comment, parent, false)
        return ViewHolder(view)
    }

    /**
     * Looks up each child view once in the constructor so that setData can reuse it on every bind.
     */
    open class ViewHolder : RecyclerView.ViewHolder {

        var avatar: CircleImageView
        var name: TextView
        var owner: TextView
        var content: TextView
        var likeNum: TextView
        var likeWebp: SimpleWebpView
        var time: TextView
        var replay: TextView
        var delete: TextView

        constructor(itemView: View) : super(itemView) {
            avatar = itemView.findViewById(R.id.ivAvatar)
            name = itemView.findViewById(R.id.tvName)
            owner = itemView.findViewById(R.id.tvOwner)
            content = itemView.findViewById(R.id.tvContent)
            likeNum = itemView.findViewById(R.id.tvLikeNum)
            likeWebp = itemView.findViewById(R.id.webp_like)
            time = itemView.findViewById(R.id.tvTime)
            replay = itemView.findViewById(R.id.tvReplay)
            delete = itemView.findViewById(R.id.tvDelete)
        }

        fun setData(item : CommentBean) {
            ImageLoader.with(itemView)
                .load(item.avatar)
                .error(R.drawable.default_circle_small)
                .into(avatar)
            // The delete action shows only when can_delete is exactly "1"; an empty value hides
            // it.
            if (!TextUtils.isEmpty(item.can_delete) && item.can_delete == "1") {
                delete.visibility = View.VISIBLE
            } else {
                delete.visibility = View.GONE
            }
            name.text = item.nickname
            content.text = EmotionHelper.parseEmotion(itemView.context, SpannableStringBuilder(item.content))
            replay.setOnClickListener {
               EventBus.getDefault().post(MessageEvent("reply",item))
            }
            likeNum.isSelected = item.isIs_like
            // A count of "0" shows as blank text, not as the digit.
            likeNum.text = if (item.like_num == "0") "" else item.like_num
            // Hidden on every bind so that a recycled row does not replay the animation from an
            // earlier item.
            likeWebp.visibility = View.GONE
            // toggles the like state locally and reports it to the server
            likeNum.setOnClickListener {
                // The selected state of likeNum is the like flag. For example, a like_num of "4"
                // becomes "5" and plays the animation. Its commentLike call passes "1", "1"; an
                // unlike passes "1", "2". Both calls ignore the server result and errors, so the
                // local change stays even if the request fails.
                if (!likeNum.isSelected) {
                    item.like_num = (item.like_num.toInt() + 1).toString()
                    likeNum.text = item.like_num
                    likeNum.isSelected = true
                    ReposityManager.getInstance().obtainReposity(MomentReposity::class.java).commentLike("1", "1",
                        UserInfoManager.getUserInfo()!!.getUid(), item.id).subscribe({}, {})
                    item.setIs_like(true)
                    likeWebp.visibility = View.VISIBLE
                    likeWebp.loadRes(R.drawable.comment_like)
                    likeWebp.setAutoPlay(true, object : BaseAnimationListener() {})
                } else {
                    likeNum.isSelected = false
                    item.setIs_like(false)
                    likeWebp.visibility = View.GONE
                    item.like_num = (item.like_num.toInt() - 1).toString()
                    ReposityManager.getInstance().obtainReposity(MomentReposity::class.java).commentLike("1", "2",
                        UserInfoManager.getUserInfo()!!.getUid(), item.id).subscribe({}, {})
                    // When the count comes down from "1", it reaches "0" and the label is cleared,
                    // as it is on bind.
                    if (item.like_num == "0") {
                        likeNum.text = ""
                    } else {
                        likeNum.text = item.like_num
                    }
                }
            }
            // The owner badge shows only when is_lord is "1".
            if (item.is_lord == "1") {
                owner.visibility = View.VISIBLE
            } else {
                owner.visibility = View.GONE
            }
            time.text = item.time_desc
        }
    }
}
