/*
 * Binds each LuckyRecord into game_item_record, showing its content and its init_time as a local
 * date and time.
 */
package com.quararen.game.luckypan.page.subpage

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.game.R
import com.galmeto.base.bean.LuckyRecord
import kotlinx.android.synthetic.main.game_item_record.view.*
import java.text.SimpleDateFormat
import java.util.Date

class LuckyRecordAdapter : BaseQuickAdapter<LuckyRecord, BaseViewHolder> {

    constructor() : super(R.layout.game_item_record, ArrayList<LuckyRecord>()) {

    }

    override fun convert(helper: BaseViewHolder?, item: LuckyRecord?) {
        // Both arguments are forced non-null here; bindRecord does the actual binding.
        bindRecord(helper!!, item!!)
    }

    protected fun bindRecord(helper: BaseViewHolder, item: LuckyRecord) {
        helper!!.itemView.tvRecord.text = item.content

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // init_time counts seconds and Date takes milliseconds, so 1700 becomes 1700000 ms. The
        // value is converted to Long first, so the multiplication is done in Long. The format uses
        // the device's default time zone and locale.
        val dateStr: String = simpleDateFormat.format(Date(item.init_time.toLong()*1000))
        helper.itemView.tvRecordTime.text = dateStr
    }

}
