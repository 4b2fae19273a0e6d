/*
 * Binds lucky-user records to rows of the item_mt_lucky_layout layout. convert passes each row to
 * bindLuckyItem, which shows the prefixed ID, the nickname, a description with its issue part
 * highlighted, and the prefixed draw time.
 */
package com.galmeto.live.room.maotai.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.MtLuckyUserBean
import com.galmeto.live.R

class MtLuckyerAdapter :
    BaseQuickAdapter<MtLuckyUserBean, BaseViewHolder>(R.layout.item_mt_lucky_layout, emptyList()) {

    override fun convert(helper: BaseViewHolder?, item: MtLuckyUserBean) {
        bindLuckyItem(helper, item)
    }

    protected fun bindLuckyItem(helper: BaseViewHolder?, item: MtLuckyUserBean) {
        if (helper == null) {
            return
        }
        helper.itemView.findViewById<TextView>(R.id.tv_lucky_id).text = "ID:" + item.uid
        helper.itemView.findViewById<TextView>(R.id.tv_lucky_nick).text = item.nickname
        // The span runs from the first "第" through the first "期", including it. For "恭喜第12期中奖",
        // indexOf("第") is 2 and indexOf("期") is 5, so the range is 2 to 6 and "第12期" is colored
        // color_eddfb0. desc must contain "第" before a later "期" for this range to be valid.
        val desc: CharSequence = item.desc
        val stringSpanBuilder = SpannableString(desc)
        stringSpanBuilder.setSpan(
            ForegroundColorSpan(mContext.resources.getColor(R.color.color_eddfb0)),
            desc.indexOf("第"),
            desc.indexOf("期") + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        helper.itemView.findViewById<TextView>(R.id.tv_lucky_desc).text = stringSpanBuilder
        helper.itemView.findViewById<TextView>(R.id.tv_lucky_time).text = "开奖时间:  " + item.init_time
    }
}
