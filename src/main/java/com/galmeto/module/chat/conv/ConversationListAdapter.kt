/*
 * Shows the chat conversation list, one row per ConversationItem, kept sorted with pinned rows
 * first and then the newest first. setNewData sorts an incoming list before handing it to the base
 * adapter. sortAndNotify re-sorts the live list in place and redraws every row, so call it after
 * an item's pin state or time changes. Each row is filled in two passes: first from the item
 * itself, then again when TCUserInfoMgr answers with the peer's profile, but only if the row still
 * shows that peer.
 */
package com.galmeto.module.chat.conv

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.logger.LogUtil
import com.quararen.widget.GlideImageView
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.emoji.EmotionHelper
import com.galmeto.im.TCUserInfoMgr
import com.galmeto.im.UserinfoBean
import com.galmeto.module.chat.R
import com.galmeto.module.chat.bean.ConversationItem
import com.galmeto.module.chat.ext.formatTime
import com.tencent.imsdk.TIMValueCallBack

import java.util.Collections

import kotlinx.android.extensions.LayoutContainer

/**
 * Starts with an empty ArrayList, so no rows appear until setNewData is called.
 */
class ConversationListAdapter() : BaseQuickAdapter<ConversationItem, ConversationListAdapter.ViewHolder>(R.layout.chat_conversation_list_item, ArrayList<ConversationItem>()) {
    override fun convert(helper: ViewHolder, item: ConversationItem?) {
        bindViewHolder(helper, item)
    }

    /**
     * A null item returns early and leaves the row as it was. Otherwise, clicks on the avatar are
     * reported through the base adapter's child-click listener.
     */
    protected fun bindViewHolder(holder: ConversationListAdapter.ViewHolder?, item: ConversationItem?) {
        if (item == null) {
            return
        }
        holder?.bindConversation(item)
        holder?.addOnClickListener(R.id.headIv)
    }

    /**
     * Locks on the adapter, so a sort from setNewData and a sort from sortAndNotify never run over
     * a list at the same time.
     */
    @Synchronized
    private fun sortList(list: MutableList<ConversationItem>) {
        Collections.sort(list, object : Comparator<ConversationItem> {
            // pinned conversations first, then the most recent ones
            override fun compare(o1: ConversationItem, o2: ConversationItem): Int {
                // A higher topType comes first, so a pinned item (1) goes above an unpinned one
                // (0). Items with equal pins are then ordered by time descending, for example time
                // 200 before time 100.
                if (o1.topType != o2.topType) {
                    return o2.topType.compareTo(o1.topType)
                }
                return o2.time.compareTo(o1.time)
            }
        })
    }

    /**
     * The list must be non-null. It is sorted in place, so the caller's own list is reordered too.
     */
    override fun setNewData(data: MutableList<ConversationItem>?) {
        sortList(data!!)
        super.setNewData(data)
    }
    /**
     * Sorts mData in place and rebinds all rows rather than moving single items.
     */
    fun sortAndNotify() {
        sortList(mData)
        super.notifyDataSetChanged()
    }

    inner class ViewHolder(override val containerView: View?) : BaseViewHolder(containerView), LayoutContainer {
        /**
         * Remembers each lookup by id. A lookup that found nothing is stored as null and tried
         * again on the next call, because a null entry reads the same as a missing one.
         */
        fun findView(id: Int): View? {
            if (cache == null) {
                cache = HashMap<Int, View?>()
            }
            var view = cache!!.get(id)
            if (view == null) {
                view = containerView?.findViewById<View>(id)
                cache!![id] = view
            }
            return view
        }

        fun clearCache() {
            if (cache != null) {
                cache!!.clear()
            }
        }

        private var cache: MutableMap<Int, View?>? = null
        // The peer this row shows now: a user-info answer for an earlier one, whose row has been
        // recycled since, is dropped.
        private var boundPeer: String? = null
        @SuppressLint("CheckResult")
        fun bindConversation(item: ConversationItem) {
            LogUtil.d("setViewData-->" + item.peer)

            // Both branches are needed because rows are recycled: without the else, a pinned row's
            // tint would stay on an unpinned conversation later shown in the same view.
            if (item.topType > 0) {
                itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_11_back))
            } else {
                itemView.setBackground(null)
            }
            // A non-empty draft takes the place of the last message.
            var contentStr: SpannableStringBuilder = if (item.hasDraft && !item.draftStr.isEmpty()) {
                SpannableStringBuilder(item.draftStr)
            } else {
                SpannableStringBuilder(item.message)
            }
            // Emoji are parsed before the draft colour is applied, so the span below counts
            // characters of the parsed text.
            contentStr = EmotionHelper.parseEmojiText(mContext, contentStr);
            if (item.hasDraft && !item.draftStr.isEmpty()) {
                val sp: SpannableStringBuilder = SpannableStringBuilder("")
                sp.append(contentStr)
                // Colours the first four characters. minOf keeps the span's end inside a shorter
                // text, so a two-character draft gets a span from 0 to 2.
                sp.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ff4444)), 0, minOf(4, sp.length), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                contentStr = sp
            }
            itemView.findViewById<TextView>(R.id.contentTv)?.setText(contentStr)
            // The time is multiplied by 1000 before formatting. A time of zero or less clears the
            // label.
            if (item.time > 0) {
                itemView.findViewById<TextView>(R.id.timeTv)?.setText(formatTime(item.time * 1000))
            } else {
                itemView.findViewById<TextView>(R.id.timeTv)?.setText("")

            }
            // A count of zero hides the badge entirely rather than showing 0.
            if (item.unreadMessageNum > 0) {
                itemView.findViewById<TextView>(R.id.unreadCountTv)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.unreadCountTv)?.setText(item.unreadMessageNum.toString());
            } else {
                itemView.findViewById<TextView>(R.id.unreadCountTv)?.visibility = View.GONE
            }
            // The name and avatar are set only when the item carries them. The user-info answer
            // below may overwrite both.
            if (!TextUtils.isEmpty(item.userName)) {
                itemView.findViewById<TextView>(R.id.nameTv)?.setText(item.userName)
            }
            if (!TextUtils.isEmpty(item.faceUrl)) {
                itemView.findViewById<GlideImageView>(R.id.headIv)?.loadImage(item.faceUrl, RequestOptions().placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small))
            }
            // Hidden on every bind and shown again only by a user-info answer that has a web URL,
            // so a recycled row does not keep another peer's title.
            itemView.findViewById<SimpleWebpView>(R.id.webTitle)?.visibility = View.GONE
            // Set before the request starts, so the answer's check compares against this bind.
            boundPeer = item.peer
            TCUserInfoMgr.getUserInfo(item.peer, object : TIMValueCallBack<UserinfoBean> {
                override fun onSuccess(p0: UserinfoBean?) {
                    if (boundPeer == item.peer) showUserInfo(p0!!)
                }

                // On error, the row keeps what the item itself supplied.
                override fun onError(p0: Int, p1: String?) {
                }

                private fun showUserInfo(userinfoBean: UserinfoBean) {
                    itemView.findViewById<GlideImageView>(R.id.headIv)?.loadImage(userinfoBean.faceUrl, RequestOptions().placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small))
                    // The remark is preferred, and an empty remark falls back to the nickname.
                    itemView.findViewById<TextView>(R.id.nameTv)?.setText(if (!TextUtils.isEmpty(userinfoBean.remark)) userinfoBean.remark else userinfoBean.nickName)
                    if (!TextUtils.isEmpty(userinfoBean.webUrl)) {
                        itemView.findViewById<SimpleWebpView>(R.id.webTitle)?.setVisibility(View.VISIBLE)
                        itemView.findViewById<SimpleWebpView>(R.id.webTitle)?.loadNet(userinfoBean.webUrl)
                        itemView.findViewById<SimpleWebpView>(R.id.webTitle)?.setAutoPlay(true)
                    }
                }

            })
        }

    }
}
