/*
 * Binds lucky-user records to rows of the item_mt_luckyuser_layout layout. convert passes each row
 * to bindLuckyUser. It loads the avatar, fills the flag, ID and nickname labels, and shows the
 * grab count in a font loaded from the app assets.
 */
package com.galmeto.live.room.maotai.adapter

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.MtLuckyUserBean
import com.galmeto.live.R
import de.hdodenhof.circleimageview.CircleImageView

class MtLuckyuserAdapter :
    BaseQuickAdapter<MtLuckyUserBean, BaseViewHolder>(R.layout.item_mt_luckyuser_layout, emptyList()) {

    override fun convert(helper: BaseViewHolder?, item: MtLuckyUserBean) {
        bindLuckyUser(helper, item)
    }

    protected fun bindLuckyUser(helper: BaseViewHolder?, item: MtLuckyUserBean) {
        // The font file is read from assets on every bind call, before the null check, so it is
        // also read for calls that return early.
        val typeface = Typeface.createFromAsset(mContext.getAssets(), "DIN-BlackItalic.otf");
        if (helper == null) {
            return
        }
        // The avatar is sized to 40 by 40. default_circle_small is shown while the image loads and
        // stays if loading fails.
        ImageLoader.with(mContext)
            .url(item.avatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .resize(40, 40)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.tv_item_lucky_avatar))

        helper.itemView.findViewById<TextView>(R.id.tv_item_lucky_number).text = item.flag

        helper.itemView.findViewById<TextView>(R.id.tv_item_lucky_id).text = "ID：" + item.uid

        helper.itemView.findViewById<TextView>(R.id.tv_item_lucky_name).text = "昵称：" + item.nickname

        // The count is converted to a string because the text property takes a CharSequence. The
        // asset font is then applied to this view only.
        helper.itemView.findViewById<TextView>(R.id.tv_grab_num).text = item.grab_num.toString()
        helper.itemView.findViewById<TextView>(R.id.tv_grab_num).setTypeface(typeface)
    }
}
