/*
 * Binds each LuckyPanResult.TotalBean to a result row that shows its image and msg text. The row's
 * background depends on the item's position in the list.
 */
package com.quararen.game.luckypan.result

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.game.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.LuckyPanResult

class LuckyResultAdapter : BaseQuickAdapter<LuckyPanResult.TotalBean, BaseViewHolder>(R.layout.game_item_lucky_result, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: LuckyPanResult.TotalBean) {
        // indexOf scans the list for the first equal item, so duplicate entries get the first
        // one's position. For four items, positions 0 and 1 get the active background and
        // positions 2 and 3 get the normal one.
        val count = this.data.indexOf(item)
        if (count == 1 || count == 0) {
            helper.itemView.findViewById<FrameLayout>(R.id.flItem).setBackgroundResource(R.drawable.game_turntable_popup_list_active)
        } else {
            helper.itemView.findViewById<FrameLayout>(R.id.flItem).setBackgroundResource(R.drawable.game_turntable_popup_list_normal)
        }
        ImageLoader.with(mContext).load(item.img).into(helper.itemView.findViewById<ImageView>(R.id.ivWin))
        helper.itemView.findViewById<TextView>(R.id.tvWinName).text = item.msg
    }
}
