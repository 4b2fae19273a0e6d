/*
 * Binds one online member per row: an avatar with a tap callback, an optional animated frame over
 * it, a phone icon that depends on whether the member is robotic, and name, ID and level text.
 * Tapping the avatar reports the member's uid through itemClickListener.
 */
package com.galmeto.live.room.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.MamberModel
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.live.R
import de.hdodenhof.circleimageview.CircleImageView

class ItemOnlineUserAdapter : BaseQuickAdapter<MamberModel, BaseViewHolder>(
    R.layout.item_online_user, arrayListOf()
) {

    /**
     * Receives the tapped member's uid; while null, avatar taps do nothing.
     */
    var itemClickListener: ((String) -> Unit)? =
        null

    override fun convert(
        helper: BaseViewHolder,
        item: MamberModel
    ) {
        bindMember(helper, item)
    }

    protected fun bindMember(helper: BaseViewHolder, item: MamberModel) {

        // The listener is reassigned on every bind so it captures this row's member instead of one
        // from a recycled view.
        helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    itemClickListener?.invoke(item.uid)
                }
            }
        )
        // The same default drawable serves as both placeholder and error image.
        ImageLoader.with(mContext)
            .load(item.avatar)
            .error(R.drawable.default_circle_small)
            .placeholder(R.drawable.default_circle_small)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar))

        // A non-empty img is loaded into the frame view and played automatically. Empty or null
        // img hides the frame with INVISIBLE, which keeps its space.
        if (!TextUtils.isEmpty(item.img)) {
            helper.itemView.findViewById<SimpleWebpView>(R.id.ivAvatarMask).visibility =
                View.VISIBLE
            helper.itemView.findViewById<SimpleWebpView>(R.id.ivAvatarMask).loadNet(
                item.img
            )
            helper.itemView.findViewById<SimpleWebpView>(R.id.ivAvatarMask).autoPlay = true
        } else {
            helper.itemView.findViewById<SimpleWebpView>(R.id.ivAvatarMask).visibility = View.INVISIBLE
        }

        // The phone icon is shown only for members whose isIs_robotic is false.
        if (!item.isIs_robotic) {
            helper.itemView.findViewById<ImageView>(R.id.ivPhoneType).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivPhoneType).visibility = View.GONE
        }
        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        // With uid "123" and level 5, these rows read "ID:123" and "LV 5".
        helper.itemView.findViewById<TextView>(R.id.tvId).text = "ID:" + item.uid
        helper.itemView.findViewById<TextView>(R.id.tvLevel).text = "LV " + item.level

    }

}
